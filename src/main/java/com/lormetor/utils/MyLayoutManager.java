/*
 * A LinearLayoutManager that adds nothing beyond its default constructor, so it lays items out
 * vertically.
 */
package com.lormetor.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLayoutManager extends LinearLayoutManager {
    public MyLayoutManager(Context context) {
        super(context);
    }
}
