// Plain stand-in for the old Android data binding runtime's base-adapters mapper (not served): a
// mapper with no bindings of its own.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
