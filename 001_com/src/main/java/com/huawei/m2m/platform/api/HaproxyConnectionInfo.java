package com.huawei.m2m.platform.api;

import com.huawei.m2m.platform.api.domain.HaproxyConnection;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used for Single-instance pattern, and the class is used for getting the information of HaproxyConnectionInfo
 */
public class HaproxyConnectionInfo {
	/**
     * Instance of Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(HaproxyConnectionInfo.class);
    
    /**
     * This instance is a static attribute, that will be returned by the getInstance() method
     */
    private static HaproxyConnectionInfo instance = null; 
    
    /**
     * Name of table: LBINSTANCE
     */
    private static String TBL_LBINSTANCE="LBINSTANCE";
    private static String COLUMN_FUNCTYPE="FUNCTYPE";
    private static String COLUMN_INSTANCENAME="INSTANCENAME";
    private static String COLUMN_FLOATIPADDR="FLOATIPADDR";
    private static String COLUMN_FLOATIPMASK="FLOATIPMASK";
    private static String COLUMN_FLOATIPGATEWAY="FLOATIPGATEWAY";
    private static String COLUMN_DOMAINNAME="DOMAINNAME";
    
    /**
     * Instance of Object, used for lock
     */
    private static final Object lock = new Object();
    
    /**
     * The lock makes creation happen once even under concurrent first calls; every later call also
     * takes the lock.
     */
    public static HaproxyConnectionInfo getInstance()
    {
        // check whether the instance exists
        synchronized (lock)
        {
            if (null == instance)
            {
                instance = new HaproxyConnectionInfo();
            }
        }
        return instance;
    }
    
    /**
     * This function gets the haproxy connection information of the given function type, and send back the information to user
     * 
     * @param funcType function type to match
     * @see HaproxyConnection
     * @return {@code List<HaproxyConnection>}: Return empty list indicates no haproxy information is found.
     * */
    public List<HaproxyConnection> GetHaproxyConnectionInfo(String funcType)
    {
        // The result is never null: every failure path returns this list, possibly empty.
        List<HaproxyConnection> result = new ArrayList<HaproxyConnection>();
        
        if(null == funcType)
        {
        	logger.error("funcType is null.");
        	return result;
        }

        try{
        	// A new CmData is made per call and getData takes no table argument; the LBINSTANCE
        	// name appears only in the log text.
        	CmData cd =new CmData();
            JSONArray queryJSONArray = cd.getData();
            
            if (null == queryJSONArray)
            {
                logger.error("getData(" + TBL_LBINSTANCE + ") is null. funcType=" + funcType);
                return result;
            }
            
            int size = queryJSONArray.size();
            String funcTypeInDB = null;
            for (int i = 0; i < size; i++)
            {
                JSONObject jsonObject = queryJSONArray.getJSONObject(i);
                if(null == jsonObject)
                {
                    logger.error("jsonObject is null, and table index is: " + i);
                    continue;
                }
                
                // A FUNCTYPE that is not a String makes the cast throw; the catch then ends the
                // whole scan and keeps only the rows matched so far.
                funcTypeInDB = (String)jsonObject.get(COLUMN_FUNCTYPE);
                if(null == funcTypeInDB)
                {
                    logger.error("funcTypeInDB is null, record index is: " + i + ", and jsonObject is: " + jsonObject);
                    continue;
                }
                
                // Matching is exact and case-sensitive, unlike the gauss type check elsewhere.
                if(funcTypeInDB.equals(funcType))
                {
                    HaproxyConnection haproxyConnection = convertJsonObject(jsonObject);
                    if (null == haproxyConnection)
                    {
                        logger.error("convertJsonObject is null, record index=" + i + ", jsonObject is: " + jsonObject);
                    }
                    else
                    {
                        result.add(haproxyConnection);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // A failure part way through keeps the records already added, so a partial list can be
            // returned.
            logger.error("getData " + TBL_LBINSTANCE + " exception: ", e);
        }
        logger.info("GetHaproxyConnectionInfo funcType=" + funcType + ", result=" + result);
        
        return result;
    }
    /**
     * This function gets the haproxy connection information, and send back the information to user
     * 
     * @see HaproxyConnection
     * @return {@code List<HaproxyConnection>}: Return empty list indicates no haproxy information is found.
     * */
    public List<HaproxyConnection> GetHaproxyConnectionInfo()
    {
        List<HaproxyConnection> result = new ArrayList<HaproxyConnection>();
        try{
        	CmData cd =new CmData();
            JSONArray queryJSONArray = cd.getData();
            
            if (null == queryJSONArray)
            {
                logger.error("getData(" + TBL_LBINSTANCE + ") is null.");
                return result;
            }
            
            int size = queryJSONArray.size();
            for (int i = 0; i < size; i++)
            {
                // Records are not filtered here; a null row is logged and skipped inside
                // convertJsonObject.
                HaproxyConnection haproxyConnection = convertJsonObject(queryJSONArray.getJSONObject(i));
                if (null == haproxyConnection)
                {
                    logger.error("convertJsonObject is null, record index=" + i);
                }
                else
                {
                    result.add(haproxyConnection);
                }
            }
        }
        catch(Exception e)
        {
            logger.error("getData " + TBL_LBINSTANCE + " exception: ", e);
        }
        
        logger.info("GetHaproxyConnectionInfo result=" + result);
        return result;
    }
    
    /**
     * Private so instances come only through getInstance.
     */
    private HaproxyConnectionInfo()
    {
    	
    }
    /**
     * This function get the haproxy connection information
     * 
     * @param   jsonObject {@code JSONObject} - JSONObject
     * @return  {@code HaproxyConnection}, Haproxy connection information.
     * {@code 
     *          <br>Return HaproxyConnection
     *          <br>Return null - parameter is null
     * }
     * */
    private HaproxyConnection convertJsonObject(JSONObject jsonObject)
    {
        if (null == jsonObject)
        {
            logger.error("jsonObject is null.");
            return null;
        }
        
        HaproxyConnection haproxyConnection = new HaproxyConnection();        
        
        // Each column is cast to String; an absent column gives a null field, and a non-string
        // value throws ClassCastException in the caller's try.
        haproxyConnection.setFuncType((String)jsonObject.get(COLUMN_FUNCTYPE));
        haproxyConnection.setInstanceName((String)jsonObject.get(COLUMN_INSTANCENAME));
        haproxyConnection.setFloatIpAddr((String)jsonObject.get(COLUMN_FLOATIPADDR));
        haproxyConnection.setFloatIpMask((String)jsonObject.get(COLUMN_FLOATIPMASK));
        haproxyConnection.setFloatIpGateway((String)jsonObject.get(COLUMN_FLOATIPGATEWAY));
        haproxyConnection.setDomainName((String)jsonObject.get(COLUMN_DOMAINNAME));
        return haproxyConnection;
    }
}
