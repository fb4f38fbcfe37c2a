/*
 * Holds one deal product's text fields, image references, type, specification lines and links as a
 * plain bean with paired getters and setters. HomeFragment reads its price, image, id, model,
 * title, selling price and category, and filters the pager by matching product type with case
 * ignored.
 */
package com.alletra.dealoftheday.form;

import java.util.ArrayList;

public class ProductForm {

	String productId;
	/**
	 * These capitalised fields are set without this., which works because the setter parameters
	 * are lowercase and never shadow them.
	 */
	String Title;
	String Description;
	/**
	 * Prices and counts are held as strings, so any arithmetic needs parsing first.
	 */
	String price;
	String Image;
	String TimeLeft;
	String smallImg;
	String productModel;
	String category_id;
	String sellingPrice;
	String about_url,product_type;
	String smallDesc;
	String itemLeft;

	String specTxt;
	/**
	 * Starts as an empty list, so getSpec does not return null unless setSpec is given null. The
	 * getter hands back this same list object, so any change a caller makes to it shows up here.
	 */
	ArrayList<String> spec = new ArrayList<String>();
	String warranty;
	String faq_url;
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getAbout_url() {
		return about_url;
	}
	public void setAbout_url(String about_url) {
		this.about_url = about_url;
	}
	public String getFaq_url() {
		return faq_url;
	}
	public void setFaq_url(String faq_url) {
		this.faq_url = faq_url;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getWarranty() {
		return warranty;
	}
	public void setWarranty(String warranty) {
		this.warranty = warranty;
	}
	public String getSmallImg() {
		return smallImg;
	}
	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}
	public String getSpecTxt() {
		return specTxt;
	}
	public void setSpecTxt(String specTxt) {
		this.specTxt = specTxt;
	}
	public ArrayList<String> getSpec() {
		return spec;
	}
	public void setSpec(ArrayList<String> spec) {
		this.spec = spec;
	}
	public ArrayList<SpecificationForm> getSpecList() {
		return specList;
	}
	public void setSpecList(ArrayList<SpecificationForm> specList) {
		this.specList = specList;
	}
	/**
	 * Unlike spec, this list has no initializer and stays null until setSpecList is called.
	 */
	ArrayList<SpecificationForm> specList;

	
	public String getSellingPrice() {
		return sellingPrice;
	}
	public void setSellingPrice(String sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
	
	public String getProductModel() {
		return productModel;
	}
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}
	public String getItemLeft() {
		return itemLeft;
	}
	public void setItemLeft(String itemLeft) {
		this.itemLeft = itemLeft;
	}
	public String getSmallDesc() {
		return smallDesc;
	}
	public void setSmallDesc(String smallDesc) {
		this.smallDesc = smallDesc;
	}

	public String getTimeLeft() {
		return TimeLeft;
	}
	public void setTimeLeft(String timeLeft) {
		TimeLeft = timeLeft;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	
}
