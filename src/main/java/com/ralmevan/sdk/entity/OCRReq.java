/*
 * Holds the settings for one image request: credentials, the image in one of three forms (a File,
 * raw bytes or a string), option values with defaults, and four free string fields, all exposed
 * through plain getters and setters. The constructors only preset the credentials and the two
 * boolean flags; every other field keeps its initialiser until a setter runs. Nothing here checks
 * or sends the data; it is only read back through the getters.
 */
package com.ralmevan.sdk.entity;

import java.io.Serializable;

/**
 * 
 * @类功能说明:图片请求信息
 */
public class OCRReq extends CommonReq implements Serializable {


    /**
     * Leaves both credentials null and both flags false; fill them through the setters before use.
     */
    public OCRReq(){
        
    }
    
    /**
     * The compiler still inserts super() here, so this matches the longer constructors with
     * is_auth and is_web left at false.
     */
    public OCRReq(String api_id,String api_secret) {
    	this.api_id = api_id;
    	this.api_secret = api_secret;
    }
    
    /**
     * Field initialisers run after super() and before the assignments below, so the arguments
     * replace the default false.
     */
    public OCRReq(String api_id,String api_secret,boolean is_auth) {
        super();
        this.api_id = api_id;
        this.api_secret = api_secret; 
        this.is_auth = is_auth;
    }


    public OCRReq(String api_id,String api_secret,boolean is_auth,boolean is_web) {
        super();
        this.api_id = api_id;
        this.api_secret = api_secret; 
        this.is_auth = is_auth;
        this.is_web = is_web;
    }
	/**
	 * 平台分配的id
	 */
    private String api_id;
    
	/**
	 * 平台分配的secret
	 */
    private String api_secret;

    private java.io.File file;

    /**
     * Text rather than a boolean; setReturn_image stores whatever string it receives without
     * checking it.
     */
    private String return_image = "false";
	
	private boolean auto_rotate = true;
	
	private String side = "auto";
	
	private boolean return_type = false;

	private String bankCard;
	private String mobile;
	private String name;
	private String idNumber;
	
	private boolean is_auth = false;
	
    public String getApi_id() {
        return api_id;
    }

    public void setApi_id(String api_id) {
        this.api_id = api_id;
    }

    public String getApi_secret() {
        return api_secret;
    }

    public void setApi_secret(String api_secret) {
        this.api_secret = api_secret;
    }
  

    public java.io.File getFile() {
        return file;
    }

    public void setFile(java.io.File file) {
        this.file = file;
    }

    public String getReturn_image() {
        return return_image;
    }

    public void setReturn_image(String return_image) {
        this.return_image = return_image;
    }

    public boolean isAuto_rotate() {
        return auto_rotate;
    }

    public void setAuto_rotate(boolean auto_rotate) {
        this.auto_rotate = auto_rotate;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public boolean isReturn_type() {
        return return_type;
    }

    public void setReturn_type(boolean return_type) {
        this.return_type = return_type;
    }

    public byte[] getImageByteData() {
        return imageByteData;
    }

    public void setImageByteData(byte[] imageByteData) {
        this.imageByteData = imageByteData;
    }

    public boolean isIs_auth() {
        return is_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    /**
     * Declared below the accessors, but its position does not matter: it starts false and the
     * four-argument constructor overwrites it.
     */
    private boolean is_web = false;
    
    /**
     * imageByteData, imageData and file are independent; setting one never clears the others, so a
     * request can carry more than one image form at once.
     */
    private byte[] imageByteData;

    private String imageData;

    public boolean isIs_web() {
        return is_web;
    }

    public void setIs_web(boolean is_web) {
        this.is_web = is_web;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    
}
