package com.igaworks.adpopcorn.plugin.ane.example;

import android.app.Activity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.igaworks.adpopcorn.plugin.ane.AdpopcornFunction;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIR host's part, which the extension's absent FREExtension/FREContext classes would do: an
 * activity hosts AIR, the extension's context hands AdpopcornFunction to ActionScript, and ActionScript
 * calls it. Each call of -Dcalls (calls split by ';', arguments by ',': true/false and whole numbers
 * are passed as such) is sent and printed with the status events it dispatched.
 */
@RunWith(RobolectricTestRunner.class)
public class AdpopcornExtensionExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREContext context = new FREContext(activity);
        AdpopcornFunction function = new AdpopcornFunction();
        String calls = System.getProperty("calls",
                "setUserId,user-1;setEventListener;openOfferwall;loadVideoAd;showVideoAd;showPopupAd");
        for (String call : calls.split(";")) {
            String[] args = call.split(",");
            FREObject[] objects = new FREObject[args.length];
            for (int i = 0; i < args.length; i++) {
                objects[i] = args[i].matches("true|false") ? FREObject.newObject(Boolean.parseBoolean(args[i]))
                        : args[i].matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(args[i]))
                        : FREObject.newObject(args[i]);
            }
            Object result = function.call(context, objects);
            System.out.println("sent: " + Arrays.toString(args) + " -> " + result);
            for (String[] event : context.takeStatusEvents()) {
                System.out.println("  status event: code=" + event[0] + " level=" + event[1]);
            }
        }
    }
}
