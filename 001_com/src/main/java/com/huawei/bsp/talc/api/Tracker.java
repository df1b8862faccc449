package com.huawei.bsp.talc.api;

/**
 * Tracks the processing of a message.
 */
public interface Tracker {

    /**
     * when the sending and the receiving the message could execute begin
     * @param context tracking context of the message
     * @param url is the Address
     */
    void begin(TrackerContext context , Endpoint url);
    
    /**
     * when the sending and the receiving the message is executed, call end
     */
    void end(boolean isSuccess);
    
    /**
     * When the message is in the flow,will execute the step
     * @param step label of this method
     * @param envelope message required for response
     */
    void step(String step , Object envelope);
    
}
