/*
 * Builds, signs and sends one HTTP request at a time from mutable per-instance state, then turns
 * the JSON reply into a ResultModel. newAction clears the parameters and takes a fresh millisecond
 * stamp. setAskUrl, addParamter and, for uploads, setFileStream then fill the state. getResult
 * calls getUrl, which adds user_id, app_id and stamp, sorts the parameters and computes an MD5
 * sign over their values plus the token. GET and FILE carry every parameter in the query string,
 * while POST sends them as a JSON body.
 */
package com.torvovik.jalsanor.webserviceproxy;

import com.torvovik.jalsanor.webserviceproxy.models.ResultModel;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webservice模板类.
 *
 */
public class ServiceProxyBase {

    /**
     * Default host; setBaseUrl replaces it, and fixed-path endpoints are built from it.
     */
    public String baseUrl = "http://app.service.example:811";

    private String appId;
    private String userId;
    private long stamp;
    private String token;
    private String askUrl;
    /**
     * Parameters for the current call; cleared by newAction and extended by getUrl with the
     * identity fields.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();
    private InputStream fileStream;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    protected void setFileStream(InputStream value) {
        this.fileStream = value;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    protected void setAskUrl(String askUrl) {
        this.askUrl = askUrl;
    }

    /**
     * func:服务调用前准备
     */
    protected void newAction() {
        parameters.clear();
        RefreshStamp();
    }

    /**
     * func:加入请求参数
     *
     * @param @param key 参数名
     * @param @param value 参数值
     */
    protected void addParamter(String key, Object value) {
        parameters.put(key, value);
    }

    protected <T> ResultModel<T> getResult(HttpMethod method, Class<T> clazz) throws Exception {
        ResultModel<T> result = new ResultModel<T>();
        // getUrl runs before getJson, so the POST body also contains user_id, app_id and stamp.
        String url = getUrl(method);
        HttpResponse hr = null;
        DefaultHttpClient client = new DefaultHttpClient();
        String retSrc;
        try {
            if (method == HttpMethod.GET) {
                HttpGet get = new HttpGet(new URI(url));
                hr = client.execute(get);
            } else if (method == HttpMethod.POST) {
                HttpPost post = new HttpPost(new URI(url));
                String body = getJson();
                StringEntity se = new StringEntity(body, "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                hr = client.execute(post);
            } else if (method == HttpMethod.FILE) {
                HttpPost post = new HttpPost(new URI(url));
                // The upload length is whatever available() reports for the stream at this moment.
                InputStreamEntity se = new InputStreamEntity(this.fileStream, this.fileStream.available());
                post.setEntity(se);
                hr = client.execute(post);
            }

            // The body must be read here, before the finally block shuts the connection manager
            // down.
            retSrc = EntityUtils.toString(hr.getEntity());
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Expects a JSON object with code, msg and data; a missing code or msg makes org.json
        // throw JSONException.
        JSONObject js = new JSONObject(retSrc);
        result.setCode(js.getInt("code"));
        result.setMsg(js.getString("msg"));
        String data = js.getString("data");
        if (data != "null") {
            Gson gson = new Gson();
            // With Object.class, Gson produces generic maps and lists instead of a model.
            result.setData(gson.fromJson(data, clazz));
        }

        return result;
    }

    /**
     * func:获取新的时间戳
     */
    private void RefreshStamp() {
        // java.sql.Date returns the same millisecond value it wraps, so the stamp equals
        // System.currentTimeMillis().
        stamp = new Date(System.currentTimeMillis()).getTime();
    }

    /**
     * func:生成带签名的请求地址
     *
     * @param @return
     * @return String
     */
    private String getUrl(HttpMethod method) throws UnsupportedEncodingException {
        String result = this.askUrl + "?";

        parameters.put("user_id", this.userId);
        parameters.put("app_id", this.appId);
        parameters.put("stamp", this.stamp);
        ArrayList<Map.Entry<String, Object>> sList = new ArrayList<Map.Entry<String, Object>>(
                parameters.entrySet());
        // 按参数名排序, 签名依赖该顺序
        Collections.sort(sList,
                new Comparator<Map.Entry<String, Object>>() {
                    public int compare(Map.Entry<String, Object> firstMapEntry,
                                       Map.Entry<String, Object> secondMapEntry) {
                        // Plain String.compareTo: with size=10 and id=5 the order is app_id, id,
                        // size, stamp, user_id.
                        return firstMapEntry.getKey().compareTo(secondMapEntry.getKey());
                    }
                });

        boolean isMore = false;
        if (method == HttpMethod.GET) {
            isMore = true;
        } else if (method == HttpMethod.FILE) {
            isMore = true;
        } else {
            // POST lists only the identity fields in the query, taken from the same fields placed
            // in the map.
            result += "user_id=" + this.userId + "&app_id=" + this.appId + "&stamp=" + this.stamp + "&";
        }

        String plus = "";
        for (int i = 0; i < sList.size(); i++) {
            Map.Entry entity = sList.get(i);
            // Null values are skipped in both the signature and the query.
            if (entity.getValue() != null) {
                // Values are joined without keys or separators: with app_id a, id 5, size 10,
                // stamp 123, user_id u and token t, the signed text is a510123ut.
                plus += entity.getValue().toString();
                if (isMore) {
                    result += entity.getKey().toString() + "="
                            + URLEncoder.encode(entity.getValue().toString(), "UTF-8") + "&";
                }
            }
        }
        // A null token adds nothing; otherwise the token appears only inside the hash, never in
        // the URL.
        plus += ((this.token == null) ? "" : this.token);
        result += "sign=" + MD5.getMD5(plus);

        return result;
    }

    /**
     * func:生成JSON参数
     *
     * @param @return
     * @return String
     */
    private String getJson() {
        Iterator<Map.Entry<String, Object>> it = parameters.entrySet().iterator();
        JSONObject jo = new JSONObject();

        while (it.hasNext()) {
            Map.Entry entity = it.next();
            try {
                // put keeps the raw Integer, Long, Float or String value, so numbers stay JSON
                // numbers in the body.
                jo.put(entity.getKey().toString(), entity.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jo.toString();
    }
}
