/*
 * Empty model class with no fields or methods, so its instances carry no data.
 */
package com.valvonia.angeltrain.setting.model;

public class CollectionArticleInfo {

}
