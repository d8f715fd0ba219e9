package com.telrilor.telrilor;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.telrilor.telrilor.util.Util;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Remote-config facade. Its values are the defaults that ship with the app in
 * res/xml/remote_config_defaults.xml (key/value entries), read once on first use and cached.
 * A key that is missing reads as "".
 */
public class FirebaseConfig {

    private static HashMap<String, String> values;

    public FirebaseConfig() {
    }

    private static synchronized String get(Context context, String key) {
        if (values == null) {
            HashMap<String, String> map = new HashMap<>();
            XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults);
            try {
                String tag = null, k = null, v = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if (tag.equals("entry")) {
                            k = null;
                            v = null;
                        }
                    } else if (event == XmlPullParser.TEXT) {
                        if ("key".equals(tag)) k = parser.getText().trim();
                        else if ("value".equals(tag)) v = parser.getText().trim();
                    } else if (event == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("entry") && k != null) map.put(k, v == null ? "" : v);
                        tag = null;
                    }
                }
            } catch (Exception e) {
                Log.e(Util.TAG, "Remote config defaults not read: " + e);
            } finally {
                parser.close();
            }
            values = map;
        }
        String value = values.get(key);
        return value == null ? "" : value;
    }

    // Promo banner image URL; five characters or fewer means no banner
    public String getPromoImage(Context context) {
        return get(context, "promo_image");
    }

    public String getPromoText(Context context) {
        return get(context, "promo_text");
    }

    // Tag of the promo; "AbroadGuidance" marks abroad promotions
    public String getPromoAction(Context context) {
        return get(context, "promo_action");
    }

    // YouTube id of the intro video; "" makes callers fall back to Util.INTRO_VIDEO
    public String getIntroVideoID(Context context) {
        return get(context, "intro_video_id");
    }

    // Date (dd/MM/yyyy) from which NEET All India Ranks are out
    public String getAirDate(Context context) {
        return get(context, "air_date");
    }

    // "UG" or "PG": the level the AIR date applies to
    public String getForugpg(Context context) {
        return get(context, "forugpg");
    }

    // Discount percent: "20" gives 20 %, anything else 10 %
    public String getDiscount(Context context) {
        return get(context, "discount");
    }

    public String getRazorPayId(Context context) {
        return get(context, "razorpay_id");
    }

    // Plan prices in rupees, as digits
    public String getSilverPrice(Context context) {
        return get(context, "silver_price");
    }

    public String getGoldPrice(Context context) {
        return get(context, "gold_price");
    }

    // Platinum (yearly) plan
    public String getYearlyPrice(Context context) {
        return get(context, "yearly_price");
    }

    public String getTitaniumPrice(Context context) {
        return get(context, "titanium_price");
    }

    public String getPearlPrice(Context context) {
        return get(context, "pearl_price");
    }

    public String getDiamondPrice(Context context) {
        return get(context, "diamond_price");
    }

    public String getEmeraldPrice(Context context) {
        return get(context, "emerald_price");
    }

    // true while the current year's cut-off is not out, so buyers are warned first
    public boolean isRestrictSale(Context context) {
        return Boolean.parseBoolean(get(context, "restrict_sale"));
    }
}
