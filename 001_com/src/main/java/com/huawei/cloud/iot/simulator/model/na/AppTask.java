/*
 * Wraps an HTTPS REST client for an IoT platform's application API: it logs in with an app ID and
 * secret, then registers, lists, queries and deletes devices and reads products and device
 * capabilities. The constructor fixes the base URL and sets up SSL on one shared HttpsOnLineUtil.
 * authentication() must succeed before any other call, because it builds mMapHeader, the header
 * map every later request sends. Each call builds a URL under the base, parses the JSON reply into
 * a map and treats a present error_code as failure. List replies are split into top-level objects
 * by parseStringToArray.
 */
package com.huawei.cloud.iot.simulator.model.na;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.NaLogger;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.util.HttpsOnLineUtil;
import com.huawei.cloud.iot.simulator.util.JsonUtil;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AppTask
  {
    /**
     * Always ends in "/", so each endpoint path is appended without a leading slash.
     */
    private String mStrBaseUrl;
    private String mStrAppId;
    private String mStrPassword;
    private boolean certSwitch = true;
    /**
     * One helper instance is shared by every request, so the SSL setup done in the constructor
     * applies to all of them.
     */
    private HttpsOnLineUtil mObjHttpsOnLineUtil;
    /**
     * Null until authentication() succeeds; methods that call mMapHeader.get would throw
     * NullPointerException before then.
     */
    private HashMap<String, String> mMapHeader;
    /**
     * Taken from the login reply alongside the access token.
     */
    private String mStrRefreshToken;

    public AppTask(String strIp, String strPort, String strAppId, String strPassword, boolean defaultCert) throws Exception
      {
        mStrBaseUrl = "https://" + strIp + ":" + strPort + "/";
        mStrAppId = strAppId;
        mStrPassword = strPassword;
        certSwitch = defaultCert;
        mObjHttpsOnLineUtil = new HttpsOnLineUtil();
        mObjHttpsOnLineUtil.initSSLConfigForTwoWay();
      }


    /**
     * Returns false without any request when the base URL, app ID or secret is null or empty, and
     * false when the reply holds error_code; otherwise it replaces the header map and returns
     * true.
     */
    public boolean authentication() throws Exception
      {
        boolean bIsSuccess = true;

// checkParam returns true for a missing value, so any true here means a required setting is
// absent.
if (checkParam(mStrBaseUrl) || checkParam(mStrAppId) || checkParam(mStrPassword))
  {
    return false;
  }

String strUrlLogin = mStrBaseUrl + "iocm/app/sec/v1.1.0/login";
Map<String, String> mParam = new HashMap<String, String>();
mParam.put("appId", mStrAppId);
mParam.put("secret", mStrPassword);

// The login endpoint takes a form-encoded body, unlike the JSON bodies used by the other calls.
String strResult = this.mObjHttpsOnLineUtil.doPostFormUrlEncodedForString( strUrlLogin, mParam);
Map<String, Object> mResult = new HashMap<String, Object>();
mResult = JsonUtil.jsonString2SimpleObj(strResult, mResult.getClass());
// On failure mMapHeader is left untouched, so headers from an earlier successful login stay in
// use.
if (mResult.get( "error_code") != null)
  {
    return false;
  }

// A fresh map replaces the old one whole, so no header from a previous login survives.
mMapHeader = new HashMap<String, String>();
mMapHeader.put("app_key", mStrAppId);
// A tokenType of "Bearer" and an accessToken of "abc" give the header value "Bearer abc"; a
// missing field throws NullPointerException.
mMapHeader.put( "Authorization", mResult.get( "tokenType").toString() + " " + mResult.get( "accessToken").toString());
mStrRefreshToken = mResult.get( "refreshToken").toString();

        return bIsSuccess;
      }

    /**
     * Inverted check: true means the value is null or has length 0.
     */
    private boolean checkParam(String strParam)
      {
        if (strParam == null || strParam.length() == 0)
          {
            return true;
          }
        return false;
      }


    /**
     * 此处使用鉴权码（强认证）注册直连设备，同理可使用免鉴权码（弱认证）注册。
     *
     * @param strProductId 产品ID
     * @param strNodeId    节点ID
     * @param preSecret    设备鉴权码
     */
    public boolean registerDirectDevice(String strProductId,
                                        String strNodeId,
                                        String preSecret,
                                        int nTimeout) throws Exception
      {
        String strUrlRegister = mStrBaseUrl + "api/v3.0/devices";
        Map<String, Object> mParam = new HashMap<String, Object>();
        mParam.put("preSecret", preSecret);
        mParam.put("productId", strProductId);
        mParam.put("nodeId", strNodeId);
        mParam.put("timeout", nTimeout);
        // The timeout is put as an int, so it is serialised as a JSON number, not a string.
        String strRequest = JsonUtil.jsonObj2Sting(mParam);

        String strResult = this.mObjHttpsOnLineUtil.doPostJsonForString( strUrlRegister, mMapHeader, strRequest);
        Map<String, Object> mResult = new HashMap<String, Object>();
        mResult = JsonUtil.jsonString2SimpleObj(strResult, mResult.getClass());
        if (mResult.get( "error_code") != null)
          {
            errorHandle(mResult);
            return false;
          }

        // Both fields are required in a success reply; a missing one throws NullPointerException
        // before anything is stored.
        String deviceId = mResult.get("deviceId").toString();
        String deviceSecret = mResult.get("deviceSecret").toString();
        NaLogger.d(mResult.get("deviceId").toString());
            // Records the new device in the shared configuration first, then makes it the current
            // device.
            ConfigController.getInstance().setDeviceList( strProductId, deviceId, deviceSecret, strNodeId);
            ConfigController.getInstance().setDeviceId( deviceId);
        return true;
      }


    public Vector<String> queryAllProductInfo() throws Exception
      {
        String strUrl = this.mStrBaseUrl + "api/v3.0/products";
        // Null query parameters: the product list is fetched without filters.
        String strResult = this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrl, null, mMapHeader);
        Map<String, Object> mResult = new HashMap<String, Object>();
        mResult = JsonUtil.jsonString2SimpleObj(strResult, mResult.getClass());
        if (mResult.get("error_code") != null)
          {
            errorHandle(mResult);
            return null;
          }

        // Splits the raw reply text, not the parsed map, so each element is the JSON text of one
        // top-level object.
        return parseStringToArray(strResult);
      }

    /**
     * Both error_code and error_desc must be present; a missing error_desc throws
     * NullPointerException from inside the error path.
     */
    private void errorHandle(Map<String, Object> mResult) throws Exception {
        String strErrCode = mResult.get("error_code").toString();
        String strErrDesc = mResult.get("error_desc").toString();
        NaLogger.e("Error Code: " + strErrCode + "\nReason: " + strErrDesc);
    }

    /**
     * Cuts a string into its top-level {...} objects by counting brace depth; returns null for
     * null or empty input.
     */
    private Vector<String> parseStringToArray(String strSource)
      {
        if (strSource == null || strSource.length() == 0)
          {
            return null;
          }
        // Starts with room for 10 elements and grows by 1 at a time.
        Vector<String> vList = new Vector<String>( 10, 1);
        int nLeftBrace = 0;
        int nCurPartStart = 0;
        for (int i = 0; i < strSource.length(); ++i)
          {
            if (strSource.charAt( i) == '{')
              {
                ++nLeftBrace;
              }
            else if (strSource.charAt( i) == '}')
              {
                --nLeftBrace;
                // Depth back at zero means a top-level object has just closed, so the text since
                // nCurPartStart is one whole object.
                if (nLeftBrace == 0)
                  {
                    String strCurPart = strSource.substring( nCurPartStart, i + 1);
                    vList.addElement( strCurPart);
                    // Skips exactly one separator: for {"x":1},{"y":2} the first object ends at
                    // index 6, so the next starts at 8, past the comma at 7.
                    nCurPartStart = i + 2;
                  }
              }
          }
        // Text after the last closing brace is dropped, and input with no complete object gives an
        // empty vector, not null.
        return vList;
      }


    /**
     * Does not check error_code, so an error reply comes back as a one-element vector holding the
     * error object.
     */
    public Vector<String> queryProductInfo(String strProductId) throws Exception
      {
          strProductId = strProductId.trim();
          String strUrl = this.mStrBaseUrl + "api/v3.0/products/" + strProductId;
          String strResult = this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrl, null, mMapHeader);

          return parseStringToArray( strResult);
      }


    public boolean deleteDevice(String strDeviceId) throws Exception
      {
        String strUrl = this.mStrBaseUrl + "api/v3.0/devices/" + strDeviceId.trim();
        String strResult = this.mObjHttpsOnLineUtil.doDeleteForString( strUrl, mMapHeader);
        // An empty body counts as success; only a body carrying error_code is a failure.
        if (!StringUtil.isEmpty(strResult))
          {
            Map<String, Object> mResult = new HashMap<String, Object>();
            mResult = JsonUtil.jsonString2SimpleObj(strResult, mResult.getClass());
            if (mResult.get("error_code") != null)
              {
                  errorHandle(mResult);
                return false;
              }
          }
        return true;
      }


    /**
     * Returns the IDs of devices, filtered by status unless the status is "ALL"; returns null for
     * an empty reply, an error reply or a totalCount of 0.
     */
    public Vector<String> getDeviceList(String strStatus) throws Exception
      {
        /*
            单设备查询true ,多设备查询为false
         */
          boolean isSingleQuery =false;

          String strUrlQueryDevices = this.mStrBaseUrl + "api/v3.0/devices";
          Map<String, String> mParam = new HashMap<String, String>();
          mParam.put("pageNo", "0");
          // Only page 0 of up to 100 entries is requested, so at most 100 device IDs are returned.
          mParam.put("pageSize", "100");//查询数据的条数（暂设为100）
          // Compared case-insensitively, so "all" also means no status filter; a null strStatus
          // throws NullPointerException.
          if (!(strStatus.equalsIgnoreCase("ALL")))
            {
              mParam.put("status", strStatus);
            }


              String strResult = this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrlQueryDevices, mParam, mMapHeader);
              if (StringUtil.isEmpty(strResult))
              {
                return null;
              }
              Map<String, Object> mResult = new HashMap<String, Object>();
              mResult = JsonUtil.jsonString2SimpleObj(strResult, mResult.getClass());
              if (mResult.get( "error_code") != null)
                {
                    errorHandle(mResult);
                  return null;
                }

              Vector<String> vDeviceList = new Vector<String>( 10, 1);
              // totalCount must be an Integer in the parsed map; a count of 0 yields null rather
              // than an empty vector.
              if(!isSingleQuery){
                  //单设备查询的mResult没有"totalCount"
                  if (((Integer)(mResult.get("totalCount"))).intValue() == 0)
                  {
                      return null;
                  }
                  String strDevicesList = JsonUtil.jsonObj2Sting(mResult.get("devices"));
                  // Serialising the array and cutting its first and last characters turns
                  // [{..},{..}] into {..},{..}, the form parseStringToArray expects.
                  strDevicesList = strDevicesList.substring(1,strDevicesList.length() - 1);

                  Vector<String> vDeviceInfo = parseStringToArray(strDevicesList);

                  for (int i = 0; i < vDeviceInfo.size(); ++i)
                  {
                      Map<String, Object> mDeviceInfo = new HashMap<String, Object>();
                      mDeviceInfo = JsonUtil.jsonString2SimpleObj(vDeviceInfo.elementAt(i), mDeviceInfo.getClass());
                      // Each device entry must carry deviceId, or toString throws
                      // NullPointerException.
                      vDeviceList.addElement(mDeviceInfo.get("deviceId").toString());
                  }
              }else
              {
                  //单设备队列
                  vDeviceList.add(strResult);
              }

              return vDeviceList;


      }


    /**
     * Returns the raw reply text unparsed, so an error reply is returned as is.
     */
    public String queryDeviceStatus(String strDeviceId) throws Exception
      {
        strDeviceId = strDeviceId.trim();
        String strUrl = this.mStrBaseUrl + "api/v3.0/devices/" + strDeviceId + "/status";

        return this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrl, null, mMapHeader);
      }

    public DeviceBasicInfo queryDeviceBasicInfo(String deviceId) throws Exception
      {
          deviceId = deviceId.trim();
          Map<String, String> mParam = new HashMap<String, String>();
          // The ownerAppId parameter reuses the app ID stored in the header map at login.
          mParam.put("ownerAppId", mMapHeader.get("app_key"));

          String strUrl = this.mStrBaseUrl + "api/v3.0/devices/" + deviceId;
          String response = this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrl, mParam, mMapHeader);

          Map<String, Object> mResult = new HashMap<String, Object>();
          mResult = JsonUtil.jsonString2SimpleObj(response, mResult.getClass());
          if (mResult.get( "error_code") != null)
            {
                errorHandle(mResult);
              return null;
            }
          // gatewayId and nodeType are required; a missing one throws NullPointerException.
          String gatewayId = mResult.get( "gatewayId").toString();
          String nodeType = mResult.get( "nodeType").toString();

          String deviceInfo = JsonUtil.jsonObj2Sting(mResult.get("deviceInfo"));
          Map<String, Object> mDeviceInfo = new HashMap<String, Object>();
          mDeviceInfo = JsonUtil.jsonString2SimpleObj(deviceInfo, mDeviceInfo.getClass());
          // Optional deviceInfo fields default to the empty string when absent.
          String nodeId = "";
          if (mDeviceInfo.get( "nodeId") != null)
            {
              nodeId = mDeviceInfo.get( "nodeId").toString();
            }
          String manufacturerId = "";
          if (mDeviceInfo.get( "manufacturerId") != null)
            {
              manufacturerId = mDeviceInfo.get( "manufacturerId").toString();
            }
          String manufacturerName = "";
          if (mDeviceInfo.get( "manufacturerName") != null)
            {
              manufacturerName = mDeviceInfo.get( "manufacturerName").toString();
            }
          String deviceType = "";
          if (mDeviceInfo.get( "deviceType") != null)
            {
              deviceType = mDeviceInfo.get( "deviceType").toString();
            }
          String model = "";
          if (mDeviceInfo.get( "model") != null)
            {
              model = mDeviceInfo.get( "model").toString();
            }
          String protocolType = "";
          if (mDeviceInfo.get( "protocolType") != null)
            {
              protocolType = mDeviceInfo.get( "protocolType").toString();
            }
          // Unlike the fields above, status is required and is read from deviceInfo, not from the
          // top level.
          String status = mDeviceInfo.get( "status").toString();

          // All arguments are Strings and matched by position, so model must come before
          // deviceType here.
          return new DeviceBasicInfo(
                  deviceId,
                  nodeId,
                  manufacturerId,
                  manufacturerName,
                  model,
                  deviceType,
                  protocolType,
                  gatewayId,
                  nodeType,
                  status);
      }


    /**
     * Reads the service list of one device; returns null for an empty ID, an error reply, zero or
     * several devices in the reply, or a non-empty service text that holds no complete object.
     */
    public Vector<ServiceInfo> getServiceList(String deviceId) throws Exception
      {
        if (StringUtil.isEmpty(deviceId))
          {
              NaLogger.e( ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue(
                      "DeviceIDCannotBeEmpty"));
            return null;
          }
        deviceId = deviceId.trim();
        String strUrl = this.mStrBaseUrl + "api/v3.0/devices/" + deviceId + "/capabilities";
        Map<String, String> mParam = new HashMap<String, String>();
        mParam.put("ownerAppId", mMapHeader.get("app_key"));
        String response = this.mObjHttpsOnLineUtil.doGetWithParasForString( strUrl, mParam, mMapHeader);

        Map<String, Object> mResult = new HashMap<String, Object>();
        mResult = JsonUtil.jsonString2SimpleObj(response, mResult.getClass());
        if (mResult.get( "error_code") != null)
          {
              errorHandle(mResult);
            return null;
          }

        String deviceList = JsonUtil.jsonObj2Sting(mResult.get("deviceCapabilities"));
        // Strips the array brackets, as in getDeviceList, leaving comma-separated device objects.
        deviceList = deviceList.substring(1, deviceList.length() - 1);

        Vector<String> vDeviceList = parseStringToArray( deviceList);
        if (vDeviceList == null || vDeviceList.size() == 0)
          {
              NaLogger.e( ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue(
                      "TheDeviceIDIsNotFound"));
            return null;
          }
        // More than one device in the capability reply is refused, and the message names the
        // requested ID.
        if (vDeviceList.size() > 1)
          {
              NaLogger.e( ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TwoOrMoreDevices").replace("{deviceId}",deviceId));
            return null;
          }

          Map<String, Object> mDevice = new HashMap<String, Object>();
        mDevice = JsonUtil.jsonString2SimpleObj(vDeviceList.elementAt(0), mDevice.getClass());

        // The same strip-and-split is repeated one level down for the device's service list.
        String strServiceList = JsonUtil.jsonObj2Sting(mDevice.get("serviceCapabilities"));
          strServiceList = strServiceList.substring(1, strServiceList.length() - 1);

        Vector<ServiceInfo> vServiceList = new Vector<ServiceInfo>( 10, 1);
        Vector<String> vServiceInfo = parseStringToArray( strServiceList);
        // An empty service array "[]" becomes "" after stripping, parseStringToArray returns null,
        // and an empty vector is returned.
        if (vServiceInfo == null)
          {
            return vServiceList;
          }
        // Size 0 means text remained but held no complete object; this case returns null, not an
        // empty vector.
        if (vServiceInfo.size() == 0)
          {
              NaLogger.d(
                      ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("TheDeviceDoesNotProvideServices"));
            return null;
          }

        vServiceList = new Vector<ServiceInfo>( 10 , 1);
        for (int i = 0; i < vServiceInfo.size(); ++i)
          {
              Map<String, Object> mService = new HashMap<String, Object>();
              mService = JsonUtil.jsonString2SimpleObj(vServiceInfo.elementAt(i), mService.getClass());
              String strServiceId = mService.get("serviceId").toString();                                                       //获取ServiceId
              String strServiceType = mService.get( "serviceType").toString();
            // A RawData service, matched case-insensitively on ID or type, is added with no
            // property list.
            if (strServiceId.equalsIgnoreCase( "RawData") || strServiceType.equalsIgnoreCase( "RawData"))
              {
                vServiceList.addElement(new ServiceInfo(strServiceId, strServiceType, null, null));
                continue;
              }

              String strPropertyList = JsonUtil.jsonObj2Sting(mService.get("properties"));
            strPropertyList = strPropertyList.substring( 1, strPropertyList.length() - 1);
              Vector<String> vPropertyInfo = parseStringToArray( strPropertyList);
            // A service with no properties is only logged and is not added to the result.
            if (vPropertyInfo == null || vPropertyInfo.size() == 0)
            {
              NaLogger.d("This Service ( " + strServiceType + " ) Has No Property.");
            }
            else
            {
              Vector<String> vProperty = new Vector<String>( 10, 1);
              for (int j = 0; j < vPropertyInfo.size(); ++j)
              {
                Map<String, Object> mPropertyInfo = new HashMap<String, Object>();
                mPropertyInfo = JsonUtil.jsonString2SimpleObj( vPropertyInfo.elementAt(j), mPropertyInfo.getClass());
                // Each property object must carry propertyName, or toString throws
                // NullPointerException.
                vProperty.addElement( mPropertyInfo.get( "propertyName").toString());
              }
                // The command list is passed as null here and for RawData, so no ServiceInfo built
                // here holds commands.
                vServiceList.addElement(new ServiceInfo(strServiceId, strServiceType, vProperty, null));
        	}

          }

        return vServiceList;
      }

  }
