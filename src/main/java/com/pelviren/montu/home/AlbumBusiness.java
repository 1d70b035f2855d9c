/*
 * Static shop helpers: picking the price tier for the cached user, opening the cart screen,
 * keeping the cart count in CacheUtil and showing it on a badge, gating one album type, matching a
 * grid label and opening a QQ chat. The count lives only in CacheUtil, so a badge shows a new
 * count only after updateCartNum runs again.
 */
package com.pelviren.montu.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.cart.CartFragment;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;

public class AlbumBusiness {


    public static String getPrice(Context context, AlbumCoverListData.AlbumCoverBean item) {
        String price = null;
        User user = CacheUtil.getUser(context);
        // No cached user or vip 0 gets the normal price, vip 1 gets the vip price, and any other
        // vip value (2, say) gets the silver price.
        if (user == null || user.vip == 0) {
            price = item.price;
        } else {
            if (user.vip == 1)
                price = item.vip_price;
            else
                price = item.silver_price;
        }
        return price;
    }
    /**
     * Same tier rule as above, applied to three raw price strings.
     */
    public static String getPrice(Context context, String price,String vip_price,String silver_price) {
        String _price = null;
        User user = CacheUtil.getUser(context);
        if (user == null || user.vip == 0) {
            _price = price;
        } else {
            if (user.vip == 1)
                _price = vip_price;
            else
                _price = silver_price;
        }
        return _price;
    }

    public static void gotoShopCar(Context context) {
        String clsName = CartFragment.class.getName();
        String title = "购物车";
        // EmptyActivity reads these two extras, so CartFragment must offer a static
        // getInstance(String) that takes the title.
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.putExtra("key_activity_title", title);
        intent.putExtra("key_fragment_class_name", clsName);
        context.startActivity(intent);

    }

    public static void increaseCartNum() {

        int num = CacheUtil.getCartNum();
        CacheUtil.setCartNum(++num);
    }

    public static void updateCartNum(TextView tvBuyNum) {

        int num = CacheUtil.getCartNum();
        if (num == 0)
            tvBuyNum.setVisibility(View.GONE);
        else {
            tvBuyNum.setVisibility(View.VISIBLE);
            // Concatenation turns the count into text; passing the int would pick
            // TextView.setText(int), which treats it as a resource id.
            tvBuyNum.setText("" + num);
        }
    }


    public static boolean canBuySingleAlbum(User user, String type) {
        //打印相册
        AlbumType albumType = StaticDataServer.getAlbumTypeList().get(2);
        if (albumType.type.equals(type)) {
            //只有分店长 (is_filiale == 1) 可以
            if (user.is_filiale != 1)
                return false;
        }

        return true;
    }

    public static boolean checkGrid(String grid) {
        // Null or empty gives false; otherwise the grid must equal one of two fixed labels
        // exactly.
        return !TextUtils.isEmpty(grid)&&(grid.equals("铝合金门")||grid.equals("铝合金"));
    }

    public static void consultQQ(Context context) {
        final String qqNumber = context.getResources().getString(R.string.consult_qq);
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;//uin是发送过去的qq号码
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the chat; if no installed app handles the
        // mqqwpa scheme, startActivity throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
