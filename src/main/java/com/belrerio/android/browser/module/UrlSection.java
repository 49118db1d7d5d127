package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class UrlSection extends BaseItem {
    
    /**
     * Type value that marks an advertising section.
     */
    public static final String TYPE_AD = "HOME_AD";

    private static final String TAG = "sortOfUrlModule";
    
    /**
     * 业务编号
     */
    public String code ;

    /**
     * 版块类型
     */
    public String type ;

    /**
     * 版块级别
     */
    public String level ;

    /**
     * 链接logo地址
     */
    public String src ;
    

    /**
     * 链接文字
     */
    public String title ;

    /**
     * 链接地址
     */
    public String url ;

    /**
     * 是否生效
     */
    public String visible  ;
    /**
     * 文字颜色
     */
    public String color ;

    /**
     * 文件名
     */
    public String logoName ;

    public String count; // 计数
    
    /*** 版块包含子的集合 **/
    public ArrayList arrayList ;

    /**
     * 条数 默认为5条
     */
    public int num = 5; 
    
    /**
     * -1 until a view type is assigned.
     */
    public int viewType = -1;

    /**
     * 名称
     */
    public String name ;

    /**
     * 图片附件
     */
    public Bitmap  logo;
    
    

    /**
     * 业务编号
     * 
     * @return 业务编号
     */
    public final String getCode() {
        return code;
    }

    /**
     * 链接logo地址
     * 
     * @return 链接logo地址
     */
    public final String getSrc() {
        return src;
    }

    /**
     * 链接文字
     * 
     * @return 链接文字
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 链接地址
     * 
     * @return 链接地址
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 是否生效
     * 
     * @return 是否生效
     */
    public final String getVisible() {
        return visible;
    }

    /**
     * 名称
     * 
     * @return 名称
     */
    public final String getName() {
        return name;
    }

    /**
     * 版块级别
     * 
     * @return 版块级别
     */
    public final String getLevel() {
        return level;
    }

    /**
     * @return 这版块包含子的集合
     */
    public final ArrayList getArrayList() {
        return arrayList;
    }

    /**
     * @param arrayList 这版块包含子的集合
     */
    public final void setArrayList(final ArrayList arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * 获取条数
     *
     * @return 条数，默认是5条
     */
    public final int getNum() {
        return num;
    }

    /**
     * 设置条数，无法解析时为5
     */
    public final void setNum(final String num) {
        // An empty string is skipped here, so it never reaches parseInt.
        if (num != null && !"".equals(num)) {
            try {
                this.num = Integer.parseInt(num);
            } catch (Exception ex) {
                this.num = 5;
            }
        }
    }

    /**
     * 业务编号
     * 
     * @param code 业务编号
     */
    public final void setCode(final String code) {
        this.code = code;
    }

    /**
     * 链接logo地址
     * 
     * @param src 链接logo地址
     */
    public final void setSrc(final String src) {
        this.src = src;
    }

    /**
     * 链接文字
     * 
     * @param title 链接文字
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * 链接地址
     * 
     * @param url 链接地址
     */
    public final void setUrl(final String url) {
        this.url = url;
    }

    /**
     * 是否生效
     * 
     * @param visible 是否生效
     */
    public final void setVisible(final String visible) {
        this.visible = visible;
    }

    /**
     * 名称
     * 
     * @param name 名称
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * 版块级别
     * 
     * @param level 版块级别
     */
    public final void setLevel(final String level) {
        this.level = level;
    }

    /**
     * @return 链接文字颜色
     */
    public final String getColor() {
        return color;
    }

    /**
     * @param color 链接文字颜色
     */
    public final void setColor(final String color) {
        this.color = color;
    }

    /**
     * @return int 点击数
     */
    public final int getCount() {
        int ret = 0;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException ex) {
            ret = 0;
        }
        return ret;
    }

    /**
     * setCount.
     * @param count int
     */
    public final void setCount(final int count) {
        this.count = String.valueOf(count);
    }
}
