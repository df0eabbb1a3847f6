/*
 * Makes the grid's first position take three spans as a header row, while every other item takes
 * one.
 */
package com.dorvaro.activities

import androidx.recyclerview.widget.GridLayoutManager

internal class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position == 0) 3 else 1
}
