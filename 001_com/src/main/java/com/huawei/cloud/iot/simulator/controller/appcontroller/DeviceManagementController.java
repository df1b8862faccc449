/*
 * Drives the device-management pane of the simulator: each button handler reads one input, checks
 * that it is not empty, and forwards it to the task object of the AppLoginController registered in
 * Context.controllersMap. The results are written only to NaLogger, never back into the form.
 * Every user-facing string comes from ConfigureRes for the language currently held by
 * ConfigController, so changing the language needs a call to modifyLanguage to relabel the
 * controls. setDeviceId fills three of the query fields from the configured device id.
 */
package com.huawei.cloud.iot.simulator.controller.appcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.base.NaLogger;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.na.DeviceBasicInfo;
import com.huawei.cloud.iot.simulator.model.na.ServiceInfo;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class DeviceManagementController extends RootController  implements Initializable  {



    /**
     * Raw ChoiceBox whose items are plain strings set in initialize; the selected string is cast
     * back to String in findDeviceList.
     */
    @FXML
    public  ChoiceBox deviceStatusType;
    @FXML
    public TextField searchDeiceState;
    @FXML
    public TextField searchOneDeviceInfo;
    @FXML
    public TextField searchDeviceService;
    @FXML
    public TextField deleteOneDevice;
    @FXML
    public Label Status;
    @FXML
    public Label QueryDeviceList;
    @FXML
    public Button Query1;
    @FXML
    public Label QueryDeviceStatus;
    @FXML
    public Label DeviceId1;
    @FXML
    public Button Query2;
    @FXML
    public Label QueryIndividualDevice;
    @FXML
    public Label DeviceId2;
    @FXML
    public Button Query3;
    @FXML
    public Label QueryDeviceSerCap;
    @FXML
    public Label DeviceId3;
    @FXML
    public Button Query4;
    @FXML
    public Label DeviceDelete;
    @FXML
    public Label DeviceId4;
    @FXML
    public Button Delete;






    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // These three strings are passed verbatim as the status filter to getDeviceList, so they
        // must match the values that method accepts.
        deviceStatusType.setItems(FXCollections.observableArrayList("ALL", "ONLINE","OFFLINE"));
    }



    public void findDeviceList(ActionEvent actionEvent) {
        // The value is null until the user picks an entry, and the guard below then logs an error
        // without sending any request.
        String status = (String) deviceStatusType.getValue();
        if (StringUtil.isEmpty(status)) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("StatusCannotBeEmpty"));
            return;
        }

            NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Status")+" "+status);

            try {
                // The login controller is looked up by its simple class name; if none is
                // registered yet, the handler does nothing and logs nothing.
                AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
                if (appLoginController != null) {
                    Vector <String> vList = appLoginController.getAppTask().getDeviceList(status);
                    printDevicesList(vList);
                }
            } catch (Exception e) {
                NaLogger.e(e.toString());
            }


    }



    public void findDeviceStatus(ActionEvent actionEvent) {
        // Despite its name, this field holds the device id whose status is queried, not a status
        // value.
        String state = searchDeiceState.getText();
        if (StringUtil.isEmpty(state)) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceIDCannotBeEmpty"));
            return;
        }

        try {
            AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
            if (appLoginController != null) {
                String status = appLoginController.getAppTask().queryDeviceStatus(state);
                // The localized message carries a {deviceId} placeholder that is replaced with the
                // id, and the returned status is appended directly after it.
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("CurrentStatusOfTheDevice").replace("{deviceId}", state) +status);
            }
        } catch (Exception e) {
            NaLogger.e(e.toString());
        }

    }


    public void findOneDeviceInfo(ActionEvent actionEvent) {
        String deviceId = searchOneDeviceInfo.getText();
        if (StringUtil.isEmpty(deviceId)) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceIDCannotBeEmpty"));
            return;
        }

        try {
            AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
            if (appLoginController != null) {
                DeviceBasicInfo deviceInfo = appLoginController.getAppTask().queryDeviceBasicInfo(deviceId);
                // If the query returns null, toString throws inside the try and the exception text
                // is logged as an error instead of the details.
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId")+ " "+deviceId+"\n"+ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Details") +deviceInfo.toString());
            }
        } catch (Exception e) {
            NaLogger.e(e.toString());
        }
    }


    public void findDeviceService(ActionEvent actionEvent) {
        String deviceId = searchDeviceService.getText();
        if (StringUtil.isEmpty(deviceId)) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceIDCannotBeEmpty"));
            return;
        }

        try {
            AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
            if (appLoginController != null) {
                Vector <ServiceInfo> vServiceList = appLoginController.getAppTask().getServiceList(deviceId);
                // Logs the id and the whole service vector through Vector.toString, which prints
                // the elements as one bracketed, comma-separated list.
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId") + deviceId+"\n"+ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ServiceCapabilities")+vServiceList.toString());
            }
        } catch (Exception e) {
            NaLogger.e(e.toString());
        }
    }

    public void deleteOneDevice(ActionEvent actionEvent) {
        String deviceId = deleteOneDevice.getText();
        if (StringUtil.isEmpty(deviceId)) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceIDCannotBeEmpty"));
            return;
        }
        AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());



       // Any exception from the delete call is logged at debug level with the same DeletionFailed
       // text as a false result, followed by the exception text.
       try{
            boolean deleteResult = appLoginController.getAppTask().deleteDevice(deviceId);
            if(deleteResult){
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceDeleted"));
            }else{
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeletionFailed"));
            }
        }catch (Exception e){
            NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeletionFailed")+"\n"+e.toString());

        }

    }
    /**
     * Numbers entries from zero, so ids "a" and "b" print as "[ 0 ]: Device ID: a" and "[ 1 ]:
     * Device ID: b". A null or empty list gives a single fixed English line instead.
     */
    private void printDevicesList(Vector <String> vList) {
        if (vList == null || vList.size() == 0) {
            NaLogger.d("No Device as Needed.");
        } else {
            for (int i = 0; i < vList.size(); i++) {
                NaLogger.d("[ " + i + " ]: " + "Device ID: " + vList.elementAt(i));
            }
        }
    }

    /**
     * Pre-fills only the status, info and service query fields; the delete field is left for the
     * user to fill, and nothing changes when no device id is configured.
     */
    public void setDeviceId() {
        String deviceId=ConfigController.getInstance().getDeviceId();
        if (!StringUtil.isEmpty(deviceId)) {
            searchDeiceState.setText(deviceId);
            searchOneDeviceInfo.setText(deviceId);
            searchDeviceService.setText(deviceId);
        }
    }


    /**
     * Reads the resource text again for each control, using the current language. The "Query" key
     * labels all four query buttons and "DeviceId" labels all four id labels.
     */
    public void modifyLanguage() {

        Status.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Status"));
        QueryDeviceList.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QueryDeviceList"));
        Query1.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Query"));

        QueryDeviceStatus.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QueryDeviceStatus"));
        DeviceId1.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId"));
        Query2.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Query"));

        QueryIndividualDevice.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QueryIndividualDevice"));
        DeviceId2.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId"));
        Query3.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Query"));

        QueryDeviceSerCap.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QueryDeviceServiceCapability"));
        DeviceId3.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId"));
        Query4.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Query"));

        DeviceDelete.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeleteDevice"));
        DeviceId4.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("DeviceId"));

        Delete.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Delete"));
    }
}
