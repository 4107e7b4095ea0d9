/*
 * Stand-in for AMap search (com.amap.api.services): its answers come from AMap's servers, which this
 * JVM cannot reach; it searches the small PlaceList instead. Only the members the app calls.
 */
package com.amap.api.services.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The places that search, reverse geocoding and location answer from. */
public final class PlaceList {
    // name|address|township|province|province code|city|city code|district|adcode|latitude|longitude
    private static final String[] ROWS = {
            "武林广场|体育场路|武林街道|浙江省|330000|杭州市|0571|拱墅区|330105|30.276818|120.163733",
            "西湖文化广场|中山北路|朝晖街道|浙江省|330000|杭州市|0571|拱墅区|330105|30.283300|120.167000",
            "杭州东站|天城路1号|彭埠街道|浙江省|330000|杭州市|0571|上城区|330102|30.290800|120.212600",
            "断桥残雪|北山街|北山街道|浙江省|330000|杭州市|0571|西湖区|330106|30.259000|120.152000",
            "西溪国家湿地公园|天目山路518号|蒋村街道|浙江省|330000|杭州市|0571|西湖区|330106|30.270600|120.063000",
            "浙江大学(玉泉校区)|浙大路38号|西溪街道|浙江省|330000|杭州市|0571|西湖区|330106|30.263600|120.123600",
            "天安门|东长安街|东华门街道|北京市|110000|北京市|010|东城区|110101|39.908700|116.397500",
            "北京西站|莲花池东路118号|六里桥街道|北京市|110000|北京市|010|丰台区|110106|39.894900|116.321500",
            "颐和园|新建宫门路19号|青龙桥街道|北京市|110000|北京市|010|海淀区|110108|39.999900|116.275500",
            "东方明珠|世纪大道1号|陆家嘴街道|上海市|310000|上海市|021|浦东新区|310115|31.239700|121.499800",
            "人民广场|人民大道|南京东路街道|上海市|310000|上海市|021|黄浦区|310101|31.230400|121.473700",
            "广州塔|阅江西路222号|赤岗街道|广东省|440000|广州市|020|海珠区|440105|23.106600|113.324500",
            "深圳北站|致远中路28号|民治街道|广东省|440000|深圳市|0755|龙华区|440309|22.609300|114.029000",
            "春熙路|春熙路|春熙路街道|四川省|510000|成都市|028|锦江区|510104|30.657000|104.080000",
            "夫子庙|贡院街152号|夫子庙街道|江苏省|320000|南京市|025|秦淮区|320104|32.020600|118.788700",
            "大雁塔|雁塔路|大雁塔街道|陕西省|610000|西安市|029|雁塔区|610113|34.219200|108.959400",
            "黄鹤楼|蛇山西山坡特1号|黄鹤楼街道|湖北省|420000|武汉市|027|武昌区|420106|30.544700|114.302100",
    };

    /**
     * Places whose name or address holds the keyword; with cityLimit only those in the city,
     * given by name ("杭州" or "杭州市") or city code ("0571").
     */
    public static List<PoiItem> search(String keyword, String city, boolean cityLimit) {
        List<PoiItem> found = new ArrayList<>();
        for (String row : ROWS) {
            PoiItem place = new PoiItem(row.split("\\|"), -1);
            // The city matches only by name prefix or city code here; AMap also accepts an adcode
            // there.
            boolean inCity = !cityLimit || city == null || city.isEmpty()
                    || place.getCityName().startsWith(city) || city.equals(place.getCityCode());
            if (keyword != null && !keyword.isEmpty() && inCity
                    && (place.getTitle().contains(keyword) || place.getSnippet().contains(keyword))) {
                found.add(place);
            }
        }
        return found;
    }

    /** Places within radius metres of the point, nearest first, each with its distance. */
    public static List<PoiItem> around(double latitude, double longitude, double radius) {
        List<PoiItem> found = new ArrayList<>();
        float[] metres = new float[1];
        for (String row : ROWS) {
            String[] fields = row.split("\\|");
            Location.distanceBetween(latitude, longitude, Double.parseDouble(fields[9]), Double.parseDouble(fields[10]), metres);
            if (metres[0] <= radius) {
                found.add(new PoiItem(fields, Math.round(metres[0])));
            }
        }
        Collections.sort(found, (a, b) -> a.getDistance() - b.getDistance());
        return found;
    }
}
