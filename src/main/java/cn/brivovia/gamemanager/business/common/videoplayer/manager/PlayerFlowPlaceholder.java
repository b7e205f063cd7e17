/*
 * An empty public class with no fields, methods or constructors.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

public class PlayerFlowPlaceholder {
}
