/*
 * Holds shared, changeable request settings and maps a request type to the class Gson builds for a
 * response's data.
 */
package com.elretra.manager.commonmodule.api;

import com.elretra.manager.commonmodule.response.UpdateVersionModel;

public class ApiConfig {

    /** 网页地址前缀 */
    public static String webBaseUrl = "http://m.product.example/";

    /** 地区id */
    public static String regionId = "1";

    /** 请求类型对应的数据模型 */
    public static Class<?> modelOf(int type) {
        // Type 30 gives UpdateVersionModel; any other type, e.g. 5, gives Object, so that data
        // stays generic maps and lists.
        return type == 30 ? UpdateVersionModel.class : Object.class;
    }
}
