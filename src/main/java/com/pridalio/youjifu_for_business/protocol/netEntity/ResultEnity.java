/*
 * Holds one response split into header, body and footer. Gson maps the header and footer from
 * their JSON text, while the body is read with org.json for two optional keys. Each setter stores
 * its result and returns it. Each getter returns null until its matching setter has run.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

import com.google.gson.Gson;
import com.pridalio.youjifu_for_business.entity.body;

import org.json.JSONObject;

public class ResultEnity {
    private header mHeader;
    private body mBody;
    private footer mFooter;

    public  footer setFooter(String footerJson){
        footer f=new Gson().fromJson(footerJson,footer.class);
        mFooter=f;
        return f;
    }
    public  header setHeader(String headerJson){
        header h=new Gson().fromJson(headerJson,header.class);
        mHeader=h;
        return h;
    }

    /**
     * 解析 body 中的 totalCount 与 paraORrest
     */
    public body setBody(String bodyJson){
        body b = new body();
        try {

            JSONObject json = new JSONObject(bodyJson);
            // A missing key leaves that body field at its default.
            if (json.has("totalCount")){
                b.setTotalCount(json.getInt("totalCount"));
            }
          if (json.has("paraORrest")){
              b.setParaORrest(json.getString("paraORrest"));
          }

        } catch (Exception e) {
            // On bad JSON the blank body is still stored and returned, so this method never yields
            // null.
            e.printStackTrace();
        }
        mBody = b;
        return b;
    }

    public body getmBody() {
        return mBody;
    }

    public footer getmFooter() {
        return mFooter;
    }

    public header getmHeader() {
        return mHeader;
    }
}
