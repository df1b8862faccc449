/*
 * JPA entity for one row of the VIDEOQOS table, describing a video quality profile: level,
 * default-selection flag, resolution, frame ratio, bitrate in kbps and a two-way voice switch.
 * Instances come either from the no-argument constructor, which the persistence provider needs, or
 * from a JSON object whose keys are the column names in upper case. The JSON constructor turns
 * each numeric field's text into an Integer through optText and leaves the field null when the key
 * is absent or JSON null. Equality and hash code depend only on the generated id.
 */
package com.huawei.iccp.database.cm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

@Entity
@Table(name = "VIDEOQOS")
@SequenceGenerator(name = "CM_SEQ_VIDEOQOS", sequenceName = "VIDEOQOS_ID_SEQ", allocationSize = 1)
public class VideoQos implements Serializable {

    private static final long serialVersionUID = -3039535258798761648L;
    
    /**
     * 主键
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CM_SEQ_VIDEOQOS")
    private Long id;
    
    /**
     * 视频等级
     */
    @Column(name = "QUALITYLEVEL")
    private Integer qualityLevel;
    
    /**
     * 是否默认选择
     */
    @Column(name = "DEFAULTSELECT")
    private Integer defaultSelect;
    
    /**
     * 分辨率
     */
    @Column(name = "RESOLUTION")
    private String resolution;
    
    /**
     * 帧比
     */
    @Column(name = "FRAMERATIO")
    private Integer frameRatio;
    
    /**
     * 视频码率
     */
    @Column(name = "VIDEOKBPS")
    private Integer videoKbps;
    
    /**
     * 双向语音开关
     */
    @Column(name = "TWOWAYVOICESWITCH")
    private Integer twoWayVoiceSwitch;
    
    public VideoQos() {
    }
    
    /**
     * 构造方法
     * @param jsonObj
     */
    public VideoQos(JSONObject jsonObj) {
        String qualityLevelStr = optText(jsonObj, "QUALITYLEVEL");
        if (null != qualityLevelStr) {
            this.qualityLevel = Integer.valueOf(qualityLevelStr);
        }
        String defaultSelectStr = optText(jsonObj, "DEFAULTSELECT");
        if (null != defaultSelectStr) {
            this.defaultSelect = Integer.valueOf(defaultSelectStr);
        }
        // RESOLUTION is read with getString, not optText, so a missing or JSON-null value is not
        // turned into a null field the way the numeric keys are.
        this.resolution = jsonObj.getString("RESOLUTION");
        String frameRatioStr = optText(jsonObj, "FRAMERATIO");
        if (null != frameRatioStr) {
            this.frameRatio = Integer.valueOf(frameRatioStr);
        }
        String videoKbpsStr = optText(jsonObj, "VIDEOKBPS");
        if (null != videoKbpsStr) {
            this.videoKbps = Integer.valueOf(videoKbpsStr);
        }
        String twoWayVoiceSwitchStr = optText(jsonObj, "TWOWAYVOICESWITCH");
        // Only this field also skips an empty string; for the other numeric keys an empty value
        // reaches Integer.valueOf and throws NumberFormatException, as does any non-integer text
        // such as "25.0".
        if (null != twoWayVoiceSwitchStr && !twoWayVoiceSwitchStr.isEmpty()) {
            this.twoWayVoiceSwitch = Integer.valueOf(twoWayVoiceSwitchStr);
        }
    }
    
    /**
     * Returns null for an absent key, where opt yields null, or for the JSONNull singleton, and
     * otherwise the value's string form, so a JSON number 30 becomes "30" and parses back to 30.
     */
    private static String optText(JSONObject jsonObj, String key) {
        Object value = jsonObj.opt(key);
        if (null == value || JSONNull.getInstance().equals(value)) {
            return null;
        }
        return value.toString();
    }
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(Integer qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public Integer getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(Integer defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public Integer getFrameRatio() {
        return frameRatio;
    }

    public void setFrameRatio(Integer frameRatio) {
        this.frameRatio = frameRatio;
    }

    public Integer getVideoKbps() {
        return videoKbps;
    }

    public void setVideoKbps(Integer videoKbps) {
        this.videoKbps = videoKbps;
    }

    public Integer getTwoWayVoiceSwitch() {
        return twoWayVoiceSwitch;
    }

    public void setTwoWayVoiceSwitch(Integer twoWayVoiceSwitch) {
        this.twoWayVoiceSwitch = twoWayVoiceSwitch;
    }

    
    /**
     * Uses only id: with id null the result is 31*1+0 = 31, and with id 5 it is 31+5 = 36, so the
     * hash changes once the id is assigned.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = 31 * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, then compares ids; two distinct instances that both
     * have a null id are equal, since neither branch rejects them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VideoQos other = (VideoQos) obj;
        if (id == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!id.equals(other.getId())) {
            return false;
        }
        return true;
    }

}
