/*
 * Holds one video row for the lists and the VIDEO_BEAN table. VideoBeanDao reads and writes its
 * seven fields through the getters and setters, in the declared order from id to timeLengh, which
 * is also the column order. Every field but id is plain text, and nothing here parses or checks
 * those values, so any formatting of size, time or length is done before they are set.
 */
package com.minetra.recordscreennew.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One video shown in a list: a recording stored in the database, or a device video read from
 * MediaStore (whose _ID is kept in id).
 */
@Entity
public class VideoBean {
    /**
     * Null until the row is inserted, and a null id leaves the key to SQLite's AUTOINCREMENT.
     * After the insert, VideoBeanDao.updateKeyAfterInsert stores the new row id here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String createTime;
    private String size;
    private String location;
    private String header;
    private String timeLengh;

    public VideoBean(Long id, String name, String createTime, String size, String location,
            String header, String timeLengh) {
        this.id = id;
        this.name = name;
        this.createTime = createTime;
        this.size = size;
        this.location = location;
        this.header = header;
        this.timeLengh = timeLengh;
    }

    /**
     * Needed by VideoBeanDao.readEntity, which creates an empty bean and then fills it column by
     * column from the cursor.
     */
    public VideoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTimeLengh() {
        return this.timeLengh;
    }

    public void setTimeLengh(String timeLengh) {
        this.timeLengh = timeLengh;
    }

    @Override
    public String toString() {
        return "VideoBean{id=" + id + ", name='" + name + "', createTime='" + createTime
                + "', size='" + size + "', location='" + location + "', header='" + header
                + "', timeLengh='" + timeLengh + "'}";
    }
}
