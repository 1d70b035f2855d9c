/*
 * Holds fixed lookup data for the home screens: album and material category lists, library
 * categories with icons and colours, home and brand menu entries, and a map from filter headers to
 * request parameter names. A static initializer fills every field once, when the class loads. The
 * getters return those same list objects, so all callers share one mutable instance of each list.
 * The remaining helpers compare type strings against fixed keys such as products, printPic and
 * material.
 */
package com.pelviren.montu.home;

import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumLibType;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.function.PicMissionListActivity;
import com.pelviren.montu.home.brand.BrandPackageActivity;
import com.pelviren.montu.home.brand.DesignHomeActivity;
import com.pelviren.montu.home.brand.Html5Activity;
import com.pelviren.montu.home.material.MaterialListActivity2;
import com.pelviren.montu.home.material.MaterialMainActivity;
import com.pelviren.montu.home.sale.SalePriceListActivity;
import com.pelviren.montu.home.transfer.TransferListActivity;
import com.pelviren.montu.home.vip.VipAreaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticDataServer {
    private static List<AlbumType> chestAlbumTypes;
    private static List<AlbumType> materialShareTypes;
    private static List<AlbumType> materialTypes;
    private static List<AlbumType> newAlbumTypes;
    private static List<AlbumLibType> albumLibTypes;
    //专辑分类选择
    private static List<AlbumType> albumTypes;
    //筛选项目
    private static Map<String, String> paramMap;
    private static AlbumLibType defaultLibType;
    private static List<HomeFunction> homeFunctions;
    private static List<HomeFunction> brandHomeFunctions;

    static {
        initParamMap();
        initAlbumLibTypes();
        initAlbumTypes();
        initChestAlbumTypes();
        initMaterialTypes();
        initMaterialShareTypes();
        initHomeFunctions();
        initNewAlbumTypes();
        initBrandHomeFunctions();
    }

    private static void initChestAlbumTypes() {
        chestAlbumTypes = new ArrayList<>();
        // The type keys and indices match albumTypes entry for entry, and only this first label
        // differs, so a type has the same position in either list.
        chestAlbumTypes.add(new AlbumType("雕刻打印", "products", 0));
        chestAlbumTypes.add(new AlbumType("打包出售", "albums", 1));
        chestAlbumTypes.add(new AlbumType("印刷选图", "printPic", 2));
        chestAlbumTypes.add(new AlbumType("现书出售", "albums1", 3));
        chestAlbumTypes.add(new AlbumType("定制书案例", "book", 4));
    }

    private static void initBrandHomeFunctions() {
        brandHomeFunctions = new ArrayList<>();
        brandHomeFunctions.add(new HomeFunction("VIS设计", DesignHomeActivity.class, R.color.design_home_function_bg_1));
        brandHomeFunctions.add(new HomeFunction("展厅设计", DesignHomeActivity.class, R.color.design_home_function_bg_2));
        // These four entries have a null activity class and a zero colour, unlike the two design
        // entries above.
        brandHomeFunctions.add(new HomeFunction("画册名片设计", null,0));
        brandHomeFunctions.add(new HomeFunction("销售课程培训", null,0));
        brandHomeFunctions.add(new HomeFunction("形象代言人聘请", null,0));
        brandHomeFunctions.add(new HomeFunction("宣传用品制作", null,0));
    }

    private static void initNewAlbumTypes() {
        newAlbumTypes = new ArrayList<>();
        // The list order follows the labels, not the keys: key "2" comes before "1", and each
        // index argument equals its key, so a position in the list is not the key.
        newAlbumTypes.add(new AlbumType("衣柜移门", "2", 2));
        newAlbumTypes.add(new AlbumType("铝合金门", "1", 1));
        newAlbumTypes.add(new AlbumType("木门", "3", 3));
    }

    private static void initAlbumTypes() {
        albumTypes = new ArrayList<>();
        albumTypes.add(new AlbumType("K秀图", "products", 0));
        albumTypes.add(new AlbumType("打包出售", "albums", 1));
        albumTypes.add(new AlbumType("印刷选图", "printPic", 2));
        albumTypes.add(new AlbumType("现书出售", "albums1", 3));
        albumTypes.add(new AlbumType("定制书案例", "book", 4));
    }

    private static void initMaterialTypes() {
        materialTypes = new ArrayList<>();
        materialTypes.add(new AlbumType("衣柜移门", "2", 2));
        materialTypes.add(new AlbumType("铝合金门", "1", 1));
        materialTypes.add(new AlbumType("木门", "3", 3));
        // The first three entries repeat newAlbumTypes exactly; this list adds keys 4 and 5.
        materialTypes.add(new AlbumType("入户大门", "4", 4));
        materialTypes.add(new AlbumType("全铝家具", "5", 5));
    }

    private static void initMaterialShareTypes() {
        materialShareTypes = new ArrayList<>();
        materialShareTypes.add(new AlbumType("移门素材", "1", 1));
        materialShareTypes.add(new AlbumType("中空门素材", "2", 2));
        materialShareTypes.add(new AlbumType("K秀场景", "5", 5));
    }

    private static void initAlbumLibTypes() {
        albumLibTypes = new ArrayList<>();
        // The default entry is kept outside albumLibTypes; it has an empty label and the key all,
        // and it reuses the first entry's icon and colour.
        defaultLibType = new AlbumLibType("", "all", R.mipmap.album_lib_type_1, R.color.album_lib_icon_color_1);
        albumLibTypes.add(new AlbumLibType("铝合金门", "1", R.mipmap.album_lib_type_1, R.color.album_lib_icon_color_1));
        albumLibTypes.add(new AlbumLibType("衣柜移门", "2", R.mipmap.album_lib_type_2, R.color.album_lib_icon_color_2));
        albumLibTypes.add(new AlbumLibType("木门", "3", R.mipmap.album_lib_type_3, R.color.album_lib_icon_color_3));
        // The keys are not contiguous: after 3 they jump to 7 through 10, so a key cannot be
        // derived from a list position.
        albumLibTypes.add(new AlbumLibType("入户大门", "7", R.mipmap.album_lib_type_4, R.color.album_lib_icon_color_4));
        albumLibTypes.add(new AlbumLibType("推拉窗", "8", R.mipmap.album_lib_type_5, R.color.album_lib_icon_color_5));
        albumLibTypes.add(new AlbumLibType("艺术背景墙", "9", R.mipmap.album_lib_type_6, R.color.album_lib_icon_color_6));
        albumLibTypes.add(new AlbumLibType("全屋定制", "10", R.mipmap.album_lib_type_7, R.color.album_lib_icon_color_7));
    }

    private static void initParamMap() {
        // Keys are header labels; albumSubTypeHeadKey looks a label up here to get the request
        // parameter name, so 品牌, for example, gives brand.
        paramMap = new HashMap<>();
        paramMap.put("配件", "p_addon");
        paramMap.put("风格", "p_style");
        paramMap.put("交易类型", "pay_type");
        paramMap.put("工艺", "tag");
        paramMap.put("门型", "catalogId");
        paramMap.put("型号", "label");
        paramMap.put("玻璃", "glass");
        paramMap.put("格条", "bars");
        paramMap.put("品牌", "brand");
        paramMap.put("产地", "area");
    }

    private static void initHomeFunctions() {
        homeFunctions = new ArrayList<>();
        // Ten entries; three of them open Html5Activity, so those three differ only in icon, label
        // and colour.
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon9,"原材料商", MaterialListActivity2.class,R.color.home_function_bg_4));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon10,"99原创", Html5Activity.class,R.color.home_function_bg_5));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon6,"设计服务", Html5Activity.class,R.color.home_function_bg_6));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon12,"生意圈", Html5Activity.class,R.color.home_function_bg_7));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon_material,"材料市场", MaterialMainActivity.class,R.color.home_function_bg_material));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon_vip,"VIP专区", VipAreaActivity.class,R.color.home_function_bg_vip));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon_sale,"特价专区", SalePriceListActivity.class,R.color.home_function_bg_sale));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon_brand,"品牌包装", BrandPackageActivity.class,R.color.home_function_bg_brand));
        homeFunctions.add(new HomeFunction(R.mipmap.home_function_icon_transfer,"二手设备", TransferListActivity.class,R.color.home_function_bg_transfer));
        homeFunctions.add(new HomeFunction(R.mipmap.icon_menu_refill,"来图定制", PicMissionListActivity.class,R.color.home_function_bg_demand));
    }

    public static List<AlbumLibType> getAlbumLibTypeList() {
        // Like the other list getters, this returns the shared list itself, so any change a caller
        // makes is seen by every later caller.
        return albumLibTypes;
    }

    public static AlbumLibType getDefaultAlbumLibType() {
        return defaultLibType;
    }

    public static List<AlbumType> getAlbumTypeList() {
        return albumTypes;
    }

    public static List<AlbumType> getChestAlbumTypeList(){
        return chestAlbumTypes;
    }

    public static String albumSubTypeHeadKey(String header) {
        // HashMap.get returns null for a header that is not in the map, so an unknown label or a
        // null header both give null.
        return paramMap.get(header);
    }

    public static int getAlbumTypeIndex(String type) {
        // Scans the whole list and keeps the last match, returning -1 when nothing matches; for
        // example, printPic gives 2, and an unknown or null type gives -1.
        int index = -1;
        for (int i = 0; i < getAlbumTypeList().size(); i++) {
            AlbumType albumType = getAlbumTypeList().get(i);
            if (albumType.type.equals(type)) {
                index = i;
            }
        }
        return index;
    }

    public static boolean isGrid(String cid) {
        // Putting the constant first makes these checks null-safe, so a null argument gives false
        // instead of an exception.
        return "1".equals(cid);
    }

    public static boolean isPrint(String type) {
        return "printPic".equals(type);
    }


    public static boolean isProduct(String type) {
        return "products".equals(type);
    }

    public static AlbumType getMaterialAlbumType() {
        // Builds a new object on each call instead of keeping a shared one.
        return new AlbumType("原材料商", "material", 5);
    }

    public static List<AlbumType> getMaterialTypes() {
        return materialTypes;
    }

    public static List<AlbumType> getMaterialShareTypes() {
        return materialShareTypes;
    }

    public static List<AlbumType> getNewAlbumTypes() {
        return newAlbumTypes;
    }

    public static boolean isMaterial(String type) {
        // Same as comparing against the key material; a null type gives false, and each call
        // creates a new AlbumType through getMaterialAlbumType.
        return getMaterialAlbumType().type.equals(type);
    }

    public static List<HomeFunction> getHomeFunctions() {
        return homeFunctions;
    }

    public static List<HomeFunction> getBrandHomeFunctions() {
        return brandHomeFunctions;
    }
}
