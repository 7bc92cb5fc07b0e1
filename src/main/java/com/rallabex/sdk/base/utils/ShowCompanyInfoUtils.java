/*
 * Picks mipmap resource ids for the SDK logo and the floating button icons from two switches. One
 * is whether company info is shown, taken from the init parameters' hide_ltd flag; the other is
 * whether SpUtil reports a pending float message. The float side is stored in SpUtil through
 * setFloatPosition and getFloatPosition, and the icon getters take that side as an argument. All
 * lookups go through ResourceUtil by resource name.
 */
package com.rallabex.sdk.base.utils;

import com.rallabex.sdk.base.impl.InitImpl;

public class ShowCompanyInfoUtils {

    public static boolean isShowCompanyMsg(){
        // Company info shows only when init parameters exist and hide_ltd is 0; before they exist,
        // or for any other value, the default images are used.
        return InitImpl.getInstance().getInitParam() != null && InitImpl.getInstance().getInitParam().getHide_ltd() == 0;
    }

    public static int getSdkLogoId(){
        return isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_img_info_logo")
                : ResourceUtil.getResMipmap("wan_img_info_logo_default");
    }

    public static void setFloatPosition(boolean isLeft){
        SpUtil.setFloatPosition(isLeft);
    }

    public static boolean getFloatPosition(){
        return SpUtil.getFloatPosition();
    }


    /**
     * With isLeft true, the plain left icon is returned. Otherwise the message variant is chosen
     * when SpUtil.hasFloatMsg() is true, so isLeft false with a message and company info shown
     * gives wan_logo_left_msg.
     */
    public static int getFloatLeftIcon(boolean isLeft){
        return isLeft ?
            (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left")
                : ResourceUtil.getResMipmap("wan_logo_normal_left"))
            : (SpUtil.hasFloatMsg() ?
                (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_msg")
                    : ResourceUtil.getResMipmap("wan_logo_normal_left_msg"))
                : (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left")
                        : ResourceUtil.getResMipmap("wan_logo_normal_left")));
    }

    /**
     * Mirrors getFloatLeftIcon, except that the message variant is considered only when isLeft is
     * true.
     */
    public static int getFloatRightIcon(boolean isLeft){
        return isLeft ?
                (SpUtil.hasFloatMsg() ?
                    (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_msg")
                        : ResourceUtil.getResMipmap("wan_logo_normal_right_msg"))
                    : (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right")
                        : ResourceUtil.getResMipmap("wan_logo_normal_right")))
                : (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right")
                        : ResourceUtil.getResMipmap("wan_logo_normal_right"));
    }

    /**
     * Returns right-side images: the sorb image when company info shows and the normal right icon
     * otherwise, each with its message variant when hasFloatMsg() is true.
     */
    public static int getSorbLeftIcon(){
        return SpUtil.hasFloatMsg() ?
                (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_sorb_msg")
                    : ResourceUtil.getResMipmap("wan_logo_normal_right_msg"))
                :(isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_right_sorb")
                    : ResourceUtil.getResMipmap("wan_logo_normal_right"));
    }

    /**
     * Makes the same choice as getSorbLeftIcon, but with the left-side images.
     */
    public static int getSorbRightIcon(){
        return SpUtil.hasFloatMsg() ?
            (isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_sorb_msg")
                : ResourceUtil.getResMipmap("wan_logo_normal_left_msg"))
            :(isShowCompanyMsg() ? ResourceUtil.getResMipmap("wan_logo_left_sorb")
                : ResourceUtil.getResMipmap("wan_logo_normal_left"));
    }

}
