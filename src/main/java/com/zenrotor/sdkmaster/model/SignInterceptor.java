/*
 * Adds common headers to every outgoing OkHttp request and signs form-encoded POST bodies.
 * intercept appends a language header, a device type header and the current SdkConfig.userToken.
 * For a POST whose body is a FormBody, it then copies the fields into a key-sorted TreeMap and
 * passes them to getSignParamMap. It replaces the body with the sorted fields plus a sign field.
 * Other methods and body types pass on with only the headers added.
 */
package com.zenrotor.sdkmaster.model;

import common.core.config.SdkConfig;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkmaster.utils.MD5;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {


  private static final String TAG = "SignInterceptor";

  private Map<String, String> getCommonHeaderMap() {
    Map<String, String> headerMap = new HashMap<>();
    headerMap.put("HS-Lang", "zh-cn");
    headerMap.put("HS-Token", SdkConfig.userToken);
    headerMap.put("HS-Device-Type","andsdk");
    return headerMap;
  }

  /**
   * Builds the string method&encoded action&encoded sorted k=v list&clientKey&rsaKey and stores
   * its MD5 as "sign" in the passed map, which is itself returned; for POST, "/api/login" and
   * {b=2, a=1}, the string is POST&api%2Flogin&a%3D1%26b%3D2&clientKey&rsaKey.
   */
  public static Map<String,String> getSignParamMap(String method, String action, TreeMap<String,String> paramMap) {
    String reAction = action.startsWith("/")?action.substring(1):action;
    StringBuilder str = new StringBuilder( method ).append("&").append( urlencode(reAction) );
    StringBuilder paramStr = new StringBuilder();
    for( Map.Entry<String,String> item:paramMap.entrySet() ){
      // Null values are signed as empty strings, the same way intercept writes them into the new
      // body.
      String vl = item.getValue()==null?"":item.getValue();
      paramStr.append( item.getKey() ).append("=").append( vl ).append("&");
    }
    String temvl = paramStr.toString();
    if( temvl.endsWith("&") )temvl = temvl.substring(0,temvl.length()-1);
    str.append("&").append( urlencode(temvl) ).append("&").append( SdkNativeConstant.clientKey ).append("&")
                    .append( SdkNativeConstant.rsaKey );

    paramMap.put("sign", MD5.md5(str.toString()));
    return paramMap;
  }

  public static String urlencode(String url){
    try {
      // Turns URLEncoder's form encoding into percent style, so a space becomes %20 and an
      // asterisk %2A; on an exception, the empty string is returned instead.
      return URLEncoder.encode(url, "utf-8").replace("+", "%20").replace("*", "%2A");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    Request.Builder requestBuilder = original.newBuilder();

    Headers.Builder headerBuilder = original.headers().newBuilder();

    // 添加公共header
    Map<String, String> commonHeaderMap = getCommonHeaderMap();
    if (commonHeaderMap != null && !commonHeaderMap.isEmpty()) {
      for (Map.Entry<String, String> entry : commonHeaderMap.entrySet()) {
        // add appends rather than replaces, so a header already on the request keeps its value
        // next to this one.
        headerBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue() );
      }
      requestBuilder.headers(headerBuilder.build());
    }

    if( "POST".equals( original.method() ) ){
      RequestBody body = original.body();
      if (body != null) {
        if( body instanceof FormBody ){
          FormBody fbd = (FormBody) body;
          TreeMap<String,String> map = new TreeMap<>();
          int len = fbd.size();
          for( int i=0;i<len;i++ ){
            String key = fbd.name(i);
            String value = fbd.value(i);
            // Duplicate field names collapse to their last value, since the TreeMap holds one
            // entry per key.
            map.put(key,value);
          }

          Map<String,String> returnMap = getSignParamMap( "POST",original.url().uri().getPath(),map );


          if( returnMap != null ){
            FormBody.Builder newbody = new FormBody.Builder();
            for( Map.Entry<String,String> item:returnMap.entrySet() ){
              String vl = item.getValue()==null?"":item.getValue();
              newbody.add(item.getKey(), vl);
            }
            requestBuilder.method( original.method(), newbody.build() );
          }
        }

      }
    }

    Request request = requestBuilder.build();
    return chain.proceed(request);
  }

}
