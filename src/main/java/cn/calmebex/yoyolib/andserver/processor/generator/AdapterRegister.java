/*
 * Supplies AndServer with handler adapters for each registration group. The constructor fills a
 * single "default" group with three controller adapters. onRegister then hands every adapter in
 * the requested group to the Register.
 */
package cn.calmebex.yoyolib.andserver.processor.generator;

import android.content.Context;

import cn.calmebex.yoyolib.ui.http.webserver.controller.ApiControllerAdapter;
import cn.calmebex.yoyolib.ui.http.webserver.controller.ApiFileControllerAdapter;
import cn.calmebex.yoyolib.ui.http.webserver.controller.ApiSocketControllerAdapter;

import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {

    /**
     * Maps a group name to its adapters. It is filled once in the constructor and only read
     * afterward.
     */
    private Map<String, List<HandlerAdapter>> mMap;

    public AdapterRegister() {
        mMap = new HashMap<>();

        List<HandlerAdapter> defaultList = new ArrayList<>();
        defaultList.add(new ApiFileControllerAdapter());
        defaultList.add(new ApiControllerAdapter());
        defaultList.add(new ApiSocketControllerAdapter());
        mMap.put("default", defaultList);
    }

    @Override
    public void onRegister(Context context, String group, Register register) {
        List<HandlerAdapter> list = mMap.get(group);
        // A group with no entry, such as any name other than "default", registers nothing.
        if (list == null || list.isEmpty()) {
            return;
        }

        for (HandlerAdapter adapter : list) {
            // Adapters are added in list order: the file controller, the API controller, then
            // the socket's push.
            register.addAdapter(adapter);
        }
    }
}
