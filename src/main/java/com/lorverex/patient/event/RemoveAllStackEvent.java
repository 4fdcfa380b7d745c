package com.lorverex.patient.event;

/** 
*	移除栈中所有界面
* 
*/
public class RemoveAllStackEvent extends BaseEvent {
}
