/*
 * Stores a class-report value in WorkCacheStore under valueMap. It looks the entry up first,
 * inserts when the lookup returns null and otherwise updates the existing record.
 */
package com.js.teacher.platform.base.routing;

import android.content.Context;

import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.Map;

public class ConditionalRouterB {

    public static void dispatch(Context context, Map<String, String> valueMap, String value) {
        // 查询缓存后更新
        Object chartCacheMap = WorkCacheStore.getClassReport(context, valueMap);
        if (chartCacheMap == null) {
            //插入一条数据
            WorkCacheStore.saveClassReport(context, valueMap, value);
        } else {
            //更新缓存值
            WorkCacheStore.updateClassReport(context, valueMap, value);
        }
    }
}
