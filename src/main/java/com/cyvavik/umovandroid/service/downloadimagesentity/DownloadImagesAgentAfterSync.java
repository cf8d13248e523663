/*
 * Collects agent image URLs not already saved as multimedia, for download after a sync. Default
 * download is always on here, and the custom flag is read from system parameters. The custom URL
 * set is null, so that flag adds nothing in the base merge, but the executor only runs this class
 * when the flag is set.
 */
package com.cyvavik.umovandroid.service.downloadimagesentity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadImagesAgentAfterSync extends DownloadImagesEntityAfterSyncService {

    private final AgentService agentService;

    public DownloadImagesAgentAfterSync(Context context) {
        super(context);

        agentService = new AgentService(context);
    }

    @Override
    public Set<String> getUrlImagesCustom() {
        return null;
    }

    @Override
    public Set<String> getUrlImagesDefault() {
        List<Agent> agents = agentService.retrieveAll().getQueryResult();

        Set<String> urls = new HashSet<>();

        for (Agent agent: agents) {
            // Blank URLs and URLs already present in multimedia links are skipped; the set keeps
            // one entry per shared image.
            if (!TextUtils.isEmpty(agent.getUrlImageAgent()) && !isDownloadedImage(agent.getUrlImageAgent())) {
                urls.add(agent.getUrlImageAgent());
            }
        }
        return urls;
    }

    @Override
    public boolean isDownloadImagesCustom() {
        return getSystemParameters().isDownloadAfterExtractionCustomImageAgent();
    }

    @Override
    public boolean isDownloadImagesDefault() {
        return true;
    }

}
