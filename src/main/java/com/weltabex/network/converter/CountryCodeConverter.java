package com.weltabex.network.converter;

import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.CountryCodeEntry;
import com.weltabex.model.ResponseEntry;

public class CountryCodeConverter extends BaseConverter {

	@Override
	public BaseMessage converter(ResponseEntry responseEntry) throws Exception {
		CountryCodeEntry countryCodeEntry = new CountryCodeEntry();
		BaseMessage baseMessage = countryCodeEntry;

		try {
			int resultCode = responseEntry.getResultCode();
			// Non-200 responses return the ResponseEntry from converterResult, not a CountryCodeEntry;
			// it keeps the error code (or takes a JSON body's "code"), so the failure is not read as 200.
			if (resultCode != ResponseCode.SUCCESS_CODE) {
				baseMessage = super.converterResult(responseEntry);
			} else {
				String resultContents = responseEntry.getResultContents();
				LogUtil.INSTANCE.info(TAG, "resultContents : " + resultContents);
				// On 200 the whole body is used as the country code, with no parsing.
				countryCodeEntry.setContryCode(resultContents);
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}

		return baseMessage;
	}
}
