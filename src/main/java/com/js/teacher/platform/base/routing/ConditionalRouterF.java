/*
 * Stores a personal-centre value in WorkCacheStore under valueMap. It looks the entry up first,
 * saves a new record when none exists and otherwise updates the existing one.
 */
package com.js.teacher.platform.base.routing;

import android.content.Context;

import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.Map;

public class ConditionalRouterF {

    public static void dispatch(Context context, Map<String, String> valueMap, String value) {
        //查询缓存后更新
        Object kcache = WorkCacheStore.getPersonalCentre(context, valueMap);
        if (kcache == null) {
            //插入一条数据
            WorkCacheStore.savePersonalCentre(context, valueMap, value);
        } else {
            //更新缓存值
            WorkCacheStore.updatePersonalCentre(context, valueMap, value);
        }
    }
}
