/*
 * Opens a service screen based on where it was launched from. Local services are resolved to an
 * activity class name through the "service" tags in the R.xml.service_list resource. Other
 * services go to a generic host activity along with the from value. launchService calls
 * loadServiceMap on every local launch, so the XML is parsed again each time.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.support.v4.app.FragmentActivity;

import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PersonalToActivity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class ServiceLauncher {

    /**
     * When local is "true", from is looked up in R.xml.service_list. Otherwise the host activity
     * receives local "false", from and name.
     */
    public static void launchService(Activity activity, String name, String from, String local, boolean isNewService) {
        if ("true".equals(local)) {
            // from is the key and the class name is the value, as loadServiceMap builds them; an
            // unknown from shows the request-failed toast.
            String className = loadServiceMap(activity).get(from);
            if (className != null) {
                try {
                    // The class is instantiated to test its type. BaseActivity or FragmentActivity
                    // classes are started directly, and any other class is passed by name to
                    // PersonalToActivity.
                    if ((Class.forName(className).newInstance() instanceof BaseActivity)
                            || (Class.forName(className).newInstance() instanceof FragmentActivity)) {
                        Intent intent = new Intent(activity, Class.forName(className));
                        intent.putExtra("name", name);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, PersonalToActivity.class);
                        intent.putExtra("local", local);
                        intent.putExtra("classname", className);
                        intent.putExtra("name", name);
                        activity.startActivity(intent);
                    }
                    AnimationUtil.setAcitiityAnimation(activity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(activity, activity.getString(R.string.requestfail));
            }
        } else {
            // isNewService only picks the host activity; both hosts get the same extras.
            Intent intent = new Intent(activity, isNewService ? NewServiceActivity.class : PersonalToActivity.class);
            intent.putExtra("local", "false");
            intent.putExtra("from", from);
            intent.putExtra("name", name);
            activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(activity, 0);
        }
    }

    public static HashMap<String, String> loadServiceMap(Context c) {
        HashMap<String, String> pluginMap = new HashMap<>();
        XmlResourceParser parser = c.getResources().getXml(R.xml.service_list);
        try {
            // Walks every event until the end of the document; parser.next advances at the bottom
            // of the loop.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    case XmlResourceParser.START_TAG:
                        // Any tag whose name ends in "service" counts. Attribute 0 becomes the key
                        // and attribute 1 the value, so attribute order in the XML matters, and a
                        // repeated key keeps its last value.
                        if (parser.getName().endsWith("service")) {
                            pluginMap.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
                        }
                        break;
                    case XmlResourceParser.TEXT:
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                    default:
                        break;
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed in every case to release the resource.
            parser.close();
        }
        return pluginMap;
    }
}
