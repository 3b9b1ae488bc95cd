package com.google.android.gms.common.util;

import org.json.JSONObject;
import org.junit.Test;

/** The JSON helpers' short example (README): run with mvn -q test -Dtest=ZzpExample */
public class ZzpExample {

    @Test
    public void run() throws Exception {
        JSONObject first = new JSONObject("{\"name\":\"Runner\",\"sizes\":[8,9],\"stock\":{\"S1\":4}}");
        JSONObject second = new JSONObject("{\"stock\":{\"S1\":4},\"sizes\":[8,9],\"name\":\"Runner\"}");
        System.out.println("zzf(" + first + ", " + second + ") = " + zzp.zzf(first, second));
        String text = "say \"hi\" / back\\slash\ttab\nline";
        System.out.println("zzdu(" + text + ") = " + zzp.zzdu(text));
    }
}
