/*
 * Holds a nullable content id and a nullable external video URL as a BaseListener.
 */
package video

import matrix.component.BaseListener

class VideoUrlInfo(val contentId: String?,val outVideoUrl: String?): BaseListener
