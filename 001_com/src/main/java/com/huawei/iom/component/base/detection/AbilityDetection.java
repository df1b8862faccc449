/*
 * Exposes a GET handshake endpoint that always answers with an empty body and status 200, so a
 * caller can confirm this service accepts requests.
 */
package com.huawei.iom.component.base.detection;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class AbilityDetection {

    @RequestMapping(value = "/iom/inner/v1/handshake", method = RequestMethod.GET)
    public ResponseEntity<?> handShake() {
        return new ResponseEntity<>(HttpStatus.OK);
    }
}
