/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.com.pellaro.vsnotice.api;

public class VsMethod {
}
