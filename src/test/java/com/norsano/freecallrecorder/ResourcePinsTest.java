/*
 * Reads public.xml with a regex. For each public entry it checks two things: that the matching
 * static field of the nested R$<type> class holds the same id, and that the runtime resource table
 * names that id with the same package, type and name. Dots in resource names become underscores in
 * the field names. Counting the pins makes sure the pattern actually matched the file.
 */
package com.norsano.freecallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** R.java is hand-written: each value that public.xml pins names that resource at run time. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    @Test
    public void everyPinnedRJavaValueNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")));
        Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(xml);
        int pins = 0;
        while (pin.find()) {
            String type = pin.group(1), name = pin.group(2);
            // Parsed as a long and then cast, so that a 32-bit hex id with its top bit set still
            // becomes the same int.
            int id = (int) Long.parseLong(pin.group(3), 16);
            int rJava = Class.forName("com.norsano.freecallrecorder.R$" + type)
                    .getField(name.replace('.', '_')).getInt(null);
            assertEquals(type + "/" + name, rJava, id);
            assertEquals(type + "/" + name, "com.norsano.freecallrecorder:" + type + "/" + name, res.getResourceName(id));
            pins++;
        }
        // More than 100 matches proves the regex found the entries rather than silently matching
        // none.
        assertTrue(pins > 100);
    }
}
