/*
 * Builds the text that explains why permissions are being requested. The constructor fills a map
 * from Android permission names to fixed Chinese explanation texts. transfer returns the caller's
 * rationale unchanged unless the app's package is com.taobao.taobao and that rationale is empty.
 * In that case it joins the mapped texts for the requested permissions.
 */
package permission3;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class PermissionRationale {
    /**
     * Several keys share the same text, for example both location permissions, and the three
     * storage-related permissions.
     */
    private final HashMap<String, String> permissionsMap;
    private static final String TAOBAO_PACKAGE_NAME = "com.taobao.taobao";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public PermissionRationale() {
        permissionsMap = new HashMap<String, String>();
        permissionsMap.put(Manifest.permission.READ_CONTACTS, "“手机淘宝”想访问您的通讯录，为了帮您找到亲友中谁也在淘宝一起买买买");
        permissionsMap.put(Manifest.permission.CAMERA, "“手机淘宝”想访问您的相机，为了帮您扫描二维码或商品和互动等功能");
        permissionsMap.put(Manifest.permission.READ_PHONE_STATE, "“手机淘宝”想访问您的电话状态，为了帮您提供个性化服务");
        permissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "“手机淘宝”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "“手机淘宝”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put(Manifest.permission.RECORD_AUDIO, "“手机淘宝”想访问您的麦克风，为了帮您用语音搜索卖家商品等功能");
        permissionsMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.WRITE_MEDIA_STORAGE", "“手机淘宝”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put(Manifest.permission.GET_ACCOUNTS, "“手机淘宝”想访问您的手机账号列表，为了将您的淘宝账号保存在您的手机");
    }

    /**
     * Once the two early returns are passed, permission must be non-null because the loop iterates
     * over it directly. Null elements and permissions without a mapping are skipped.
     */
    public String transfer(Context context,String[] permission, String rationale) {
        if (!TAOBAO_PACKAGE_NAME.equals(context.getPackageName())) {
            return rationale;
        }
        if(!TextUtils.isEmpty(rationale)){
            return rationale;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : permission) {
            if(p == null){
                continue;
            }

            String customText = permissionsMap.get(p);
            if (customText == null) {
                continue;
            }

            // Text that is already present is skipped, so permissions that share a text add it
            // only once. Requesting coarse location, fine location and camera gives two lines
            // joined by a newline.
            if(sb.indexOf(customText) < 0) {
                if (sb.length() == 0) {
                    sb.append(customText);
                } else {
                    sb.append("\n");
                    sb.append(customText);
                }
            }
        }

        // If none of the requested permissions had a mapping, the original empty or null rationale
        // is returned.
        if (sb.length() != 0) {
            return sb.toString();
        }
        return rationale;
    }

}
