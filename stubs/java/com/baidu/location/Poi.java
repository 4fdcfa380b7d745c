// Stand-in for the Baidu location SDK's nearby-place type (named as a type only).
package com.baidu.location;

public class Poi {
}
