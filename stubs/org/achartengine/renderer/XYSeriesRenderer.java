// Stand-in for achartengine's XYSeriesRenderer: the colour an x, y series is drawn in.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
