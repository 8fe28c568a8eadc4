/*
 * Declares, in collectDependencies, one dependency data binding mapper, the base adapters
 * library's, returned in a new one-element list on each call; emptyIntArray is a zero-capacity
 * SparseIntArray built once.
 */
package com.weltabex;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray emptyIntArray;

    static {
        emptyIntArray = new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        final ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(1);
        list.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
}
