/*
 * Returns the given ResponseEntry through converterResult, which may overwrite its code and
 * contents from a JSON body.
 */
package com.weltabex.network.converter;

import com.weltabex.model.BaseMessage;
import com.weltabex.model.ResponseEntry;

public class AvailableConverter extends BaseConverter {

	@Override
	public BaseMessage converter(ResponseEntry responseEntry) throws Exception {

		return super.converterResult(responseEntry);
	}
}
