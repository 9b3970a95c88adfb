package com.eldario;

import com.database.MaDataBase;
import com.lib.FunSDK;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;

import java.lang.reflect.Field;

/** What the XM screens' tests share: the static state the screens leave behind, cleared. */
public class XmTestSupport {

    /** Forgets the cameras' state, the session, the network manager and the database helper. */
    public static void reset() throws Exception {
        FunSDK.reset();
        NetManage nm = (NetManage) field(NetManage.class, "m_singleton").get(null);
        if (nm != null) {
            nm.finalClose();
        }
        clearStatic(NetManage.class, "m_singleton");
        clearStatic(MaSingleton.class, "m_singleton");
        clearStatic(MaDataBase.DatabaseHelper.class, "m_instance");
    }

    public static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = field(c, name);
        if (f.get(null) instanceof MaDataBase.DatabaseHelper) {
            ((MaDataBase.DatabaseHelper) f.get(null)).close();
        }
        f.set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
