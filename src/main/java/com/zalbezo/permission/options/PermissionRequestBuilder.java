/*
 * Carries the permission list and the five prompt texts that PermissionRequester reads. Each
 * setter returns this so that calls chain. build returns the same object with no checks and no
 * copying, and any field left unset stays null.
 */
package com.zalbezo.permission.options;

/**
 * The permissions PermissionRequester asks for and the texts of its prompts.
 */
public class PermissionRequestBuilder {
    private String[] permissions;
    private String deniedMessage;
    private String cancelText;
    private String settingText;
    private String rationaleMessage;
    private String resumeText;

    /**
     * The array is kept as given, not copied, so changing it later changes what gets requested.
     */
    public PermissionRequestBuilder setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * The prompt shown once Android will no longer ask, with the cancel and setting buttons.
     */
    public PermissionRequestBuilder setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    /**
     * Label of the button that gives up and reports the still-denied permissions.
     */
    public PermissionRequestBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Label of the button that opens the app's permission settings.
     */
    public PermissionRequestBuilder setSettingText(String settingText) {
        this.settingText = settingText;
        return this;
    }

    /**
     * The prompt shown after a denial Android may still ask again, with the resume button.
     */
    public PermissionRequestBuilder setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    /**
     * Label of the button that runs the request again.
     */
    public PermissionRequestBuilder setResumeText(String resumeText) {
        this.resumeText = resumeText;
        return this;
    }

    /**
     * A builder with no permissions or no texts is returned unchanged.
     */
    public PermissionRequestBuilder build() {
        return this;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getSettingText() {
        return settingText;
    }

    public String getRationaleMessage() {
        return rationaleMessage;
    }

    public String getResumeText() {
        return resumeText;
    }
}
