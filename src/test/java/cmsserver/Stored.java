package cmsserver;

import com.alibaba.fastjson.JSONPath;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** For tests: reads what the stand-in server keeps (stats, orders, ...) and changes its data as its editors would. */
public final class Stored {
    private Stored() {
    }

    public static List<Object> of(String name) {
        synchronized (CmsServer.class) {
            return new ArrayList<>(Actions.all(name));
        }
    }

    /** Sets a value of the server's data by a JSON path ($.start.app.appversion, ...). */
    public static void set(String path, Object value) throws ReflectiveOperationException {
        Field db = Actions.class.getDeclaredField("db");
        db.setAccessible(true);
        synchronized (CmsServer.class) {
            JSONPath.set(db.get(null), path, value);
        }
    }
}
