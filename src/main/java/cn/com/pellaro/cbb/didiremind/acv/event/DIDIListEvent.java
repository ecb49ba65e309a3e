/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package cn.com.pellaro.cbb.didiremind.acv.event;

public class DIDIListEvent {
}
