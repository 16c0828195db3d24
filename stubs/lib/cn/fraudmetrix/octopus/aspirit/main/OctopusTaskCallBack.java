// Stand-in for the Octopus SDK's callback (a sign-in service that can't be had here).
package cn.fraudmetrix.octopus.aspirit.main;

public interface OctopusTaskCallBack {
    void onCallBack(int code, String taskId);
}
