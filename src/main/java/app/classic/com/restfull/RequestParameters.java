package app.classic.com.restfull;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a helper class to help wrap Connection request parameters into proper format.
 * It takes in key-value pair and marshals them to "?" for single parameter and "&" for multiple parameters.
 */
public class RequestParameters {

    /**
     * Each parameter is stored as its own one-entry map, so order follows the calls and duplicate
     * names are kept.
     */
    HashMap<String, String> map;
    ArrayList<HashMap<String,String>> list = new ArrayList<>();

    /**
     * This method accepts key value pair, since parameters should be passed in a form of name/value pair.
     * @param name - is constant String name of a key
     * @param value - could be anything, if it is of type primitive plain toString is called and embedded for parsing.
     *              If it is an Object, this object should implement toString method that returns proper format
     *              since this way parameter is directly embedded into a request as a String
     */
    public void setParams(String name, Object value){

        map = new HashMap<>();
        // A null value throws NullPointerException.
        map.put(name, TextUtils.isEmpty(value.toString())?"":value.toString());
        list.add(map);
    }

    private String processRequestParameters(){

        String params = "";
        if(list!=null && list.size()>0){
            for(int i=0; i < list.size();i++){
                if(i==0){
                    // A one-entry HashMap prints as {name=value}; the braces are stripped below.
                    // E.g. page=2 then q=x gives "?page=2&q=x"; no parameters gives "". Braces
                    // inside names or values are removed as well.
                    params += "?" + String.valueOf(list.get(i));
                }
                else{
                    params += "&" + String.valueOf(list.get(i));
                }
            }
        }
        params = params.replace("{","");
        params = params.replace("}","");
        return params;
    }

    /**
     * Gets arguments and embed it into a request URL
     * @return is a ready URL request string without host address
     */
    public String getParams(){
        String params = processRequestParameters();
        return params;
    }
}
