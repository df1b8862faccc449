/*
 * Handles the application login form. submitAppLogin checks the four fields and builds an AppTask.
 * If that task authenticates, it copies the values into ConfigController and saves them to
 * Config.txt through writeConf; readConf fills the fields back from that file. The AppTask is kept
 * so that DeviceCreatedController can reach it through getAppTask. The port field starts at 8743,
 * and modifyLanguage relabels the form when MainController switches language.
 */
package com.huawei.cloud.iot.simulator.controller.appcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.NaLogger;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.constant.HSConstant;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.na.AppTask;
import com.huawei.cloud.iot.simulator.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class AppLoginController extends RootController implements Initializable {
    @FXML
    public TextField mLoginIp;
    @FXML
    public TextField mLoginPort;
    @FXML
    public TextField mLoginAppId;
    @FXML
    public TextField mLoginPwd;

    @FXML
    public Label ApplicationID;

    @FXML
    public Label ApplicationIP;

    @FXML
    public Label ApplicationPort;

    @FXML
    public Label ApplicationKey;

    @FXML
    public Button ReadConfiguration;

    @FXML
    public Button login;

    /**
     * Null until the first submit that passes the empty-field check; it is replaced on each
     * attempt and kept even when authentication fails, so getAppTask returns the most recent task,
     * not necessarily a logged-in one.
     */
    private AppTask appTask;

    @FXML
    public void submitAppLogin(ActionEvent actionEvent) throws Exception {
        try {
            String strIp = mLoginIp.getText();
            String strPort = mLoginPort.getText();
            String strAppId = mLoginAppId.getText();
            String strPwd = mLoginPwd.getText();
            // If StringUtil.isEmpty reports any of the four fields, an error is logged and the
            // method returns before appTask is touched.
            if (StringUtil.isEmpty(strIp) || StringUtil.isEmpty(strPort) ||
                    StringUtil.isEmpty(strAppId) || StringUtil.isEmpty(strPwd)) {
                NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationLoginParametersCannotBeEmpty"));
                return;
            }

            // The login form always passes true for defaultCert.
            appTask = createApp(strIp, strPort, strAppId, strPwd, true);

            // An exception from construction or authentication is caught below and logged as a
            // failed login with its message.
            if (appTask.authentication()) {
                // The key is shown only as six asterisks, so the entered secret never reaches the
                // console; the success and failure messages differ only in the last entry.
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingIPAddress") + strIp + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingPort") + strPort + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationID") + strAppId + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationKey") + "******" + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("LoginSuccessful"));

                // The values are stored only after authentication succeeds, and before writeConf,
                // because writeConf reads them back from ConfigController.
                ConfigController.getInstance().setNorthIp(strIp);
                ConfigController.getInstance().setNorthPort(strPort);
                ConfigController.getInstance().setNorthAppId(strAppId);
                ConfigController.getInstance().setNorthAppPwd(strPwd);
                writeConf();
            } else {
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingIPAddress") + strIp + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingPort") + strPort + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationID") + strAppId + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationKey") + "******" + "\n"
                        + ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("LoginFailed"));
            }
        } catch (Exception e) {
            NaLogger.e(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("LoginFailed") + ":" + e.getMessage());
        }
    }

    public AppTask createApp(String strIP, String strPort, String strAppId, String strPassword, boolean defaultCert) throws Exception {
        return new AppTask(strIP, strPort, strAppId, strPassword, defaultCert);
    }

    public AppTask getAppTask() {
        return appTask;
    }

    @FXML
    public void readConf(ActionEvent actionEvent) {
        // Fills the four fields from Config.txt; if the file does not exist, the fields keep their
        // current text.
        InputStreamReader reader = null;
        BufferedReader br = null;

        try {
            String pathname = HSConstant.config;
            //不关闭文件会导致资源的泄露，读写文件都同理

            File filename = new File(pathname);
            if (filename.exists()) {

                reader = new InputStreamReader(
                        new FileInputStream(filename)); // 建立一个输入流对象reader
                br = new BufferedReader(reader);

                String line = "";
                line = br.readLine();

                while (line != null) {
                    // Each line is tested against all four prefixes on its own, so the line order
                    // does not matter and a later duplicate key overrides an earlier one. Note
                    // that replace removes every occurrence of the prefix: "ID:abc" gives "abc",
                    // but "ID:xID:y" gives "xy". Lines that match no prefix are ignored.
                    if (line.startsWith("ID:")) {
                        mLoginAppId.setText(line.replace("ID:", ""));
                    }
                    if (line.startsWith("Secret:")) {
                        mLoginPwd.setText(line.replace("Secret:", ""));
                    }
                    if (line.startsWith("NorthIp:")) {
                        mLoginIp.setText(line.replace("NorthIp:", ""));
                    }
                    if (line.startsWith("NorthPort:")) {
                        mLoginPort.setText(line.replace("NorthPort:", ""));
                    }
                    line = br.readLine(); // 一次读入⼀⾏数据
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {  //关闭资源
            // br is closed first; reader is also closed on its own, which covers the case where br
            // was never created.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void writeConf() {
        try {
            String pathname = HSConstant.config;
            File writename = new File(pathname);
            // Any existing file is deleted and recreated, so the four lines written here replace
            // its whole content.
            if (!writename.exists()) {
                //建立此文件
                writename.createNewFile();
            } else {
                //清空文件
                writename.delete();
                writename.createNewFile();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(
                    writename));

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("NorthIp:").append(ConfigController.getInstance().getNorthIp()).append("\r\n")
                    .append("NorthPort:").append(ConfigController.getInstance().getNorthPort()).append("\r\n")
                    .append("ID:").append(ConfigController.getInstance().getNorthAppId()).append("\r\n")
                    .append("Secret:").append(ConfigController.getInstance().getNorthAppPwd()).append("\r\n");

            out.write(stringBuilder.toString()); // \r\n换行
            out.flush(); // 把缓存区内容压入文件
            out.close(); // 最后记得关闭文件

        } catch (Exception e) {
            // Write failures are only printed to standard error; the caller has already logged a
            // successful login by then.
            e.printStackTrace();
        }
    }

    public void initialize(URL location, ResourceBundle resources) {
        // Default port shown when the form loads; readConf overwrites it if the file holds a
        // NorthPort line.
        mLoginPort.setText("8743");//默认端口号
    }

    /**
     * 设置多语言
     */
    public void modifyLanguage() {
        // Uses the same resource keys as the login log messages, so the labels and the console
        // match in each language.
        ApplicationID.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationID"));
        ApplicationPort.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingPort"));
        ApplicationIP.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationDockingIPAddress"));
        ApplicationKey.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ApplicationKey"));
        ReadConfiguration.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ReadConfiguration"));
        login.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("LogIn"));
    }
}
