package matrix.component

/**
 * What a page hands a component to call back on (BaseComponent.listener), looked up by the
 * component's name; each component casts it to the listener it knows.
 */
interface BaseListener
