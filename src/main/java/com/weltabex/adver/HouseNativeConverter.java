/*
 * Builds a HouseNativeAdEntry from a key/value map using the same six text keys as the house event
 * conversion, tagged with the HOUSE_NATIVE_AD box type. Errors are logged, not thrown, so a new
 * entry is always returned, and it is empty when the map is null.
 */
package com.weltabex.adver;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.HouseNativeAdEntry;
import com.weltabex.model.TvBoxEntry;

import java.util.Map;

public class HouseNativeConverter {

	public HouseNativeAdEntry converter(Map<String, Object> data) {

		HouseNativeAdEntry nativeAdEntry = new HouseNativeAdEntry();
		
		if (data != null) {

			try {

				// Any missing key throws before a setter runs, so the catch returns an empty
				// entry.
				String title = data.get("title").toString();
				String description = data.get("descript").toString();
				String image = data.get("image").toString();
				String logo = data.get("logo").toString();
				String click = data.get("click").toString();
				String position = data.get("position").toString();
				
				nativeAdEntry.setTitle(title);
				nativeAdEntry.setDescription(description);
				nativeAdEntry.setLogo(logo);
				nativeAdEntry.setImage(image);
				// The stored position is one less than the map value, so "1" becomes 0. A
				// non-numeric value stops conversion here with only four fields set.
				nativeAdEntry.setPosition(Integer.parseInt(position)-1);
				nativeAdEntry.setClick(click);
				nativeAdEntry.setTvBoxType(TvBoxEntry.TvBoxType.HOUSE_NATIVE_AD.ordinal());
				nativeAdEntry.setPrgId(TvBoxEntry.TvBoxType.HOUSE_NATIVE_AD.getType());

				LogUtil.INSTANCE.info("birdgangadv", "title : " + title);
				LogUtil.INSTANCE.info("birdgangadv", "description : " + description);
				LogUtil.INSTANCE.info("birdgangadv", "image : " + image);
				LogUtil.INSTANCE.info("birdgangadv", "logo : " + logo);
				LogUtil.INSTANCE.info("birdgangadv", "click : " + click);

			} catch (Exception e) {
				LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			}

		}
		
		return nativeAdEntry;
	}
	

}
