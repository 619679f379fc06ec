/*
 * Looks up a Channel resource by its boxed Long id.
 */
package app.data;

import com.jalladex.studentlifemobileapi.resource.Channel;

public interface ChannelProvider {
    public Channel getChannel(Long id);
}
