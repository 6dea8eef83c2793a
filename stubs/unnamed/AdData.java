// Stand-in for the AppBrain SDK's ad data: the texts and targets of one ad of a response (there is
// no ad server, so they stay empty).
package unnamed;

import com.appbrain.i.c.d;

final class AdData {
    String title;
    String description;
    String buttonText;
    String imageUrl;
    String clickUrl;
    String packageName;
    String targetUrl;
    String action;
    int zone;
    boolean logClick;

    AdData(d response, int index) {
    }
}
