/*
 * An empty class with no fields or methods.
 */
package com.lanvefen.photoretouch.Template;

public class TemplateModel {
}
