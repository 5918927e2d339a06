package com.torbenix.littlechess.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.resourcefiles.AudioResourceFile;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * One shared instance exists per level and zero-based index, kept in CREATED_UNITS; obtain
 * instances through getInstance so that state and the bound ImageView are not split across copies.
 */
public class Unit {

    public enum ResourcesState {UNASSIGNED, MISSING, NEEDS_UPDATE, UP_TO_DATE}
    public enum ActivationState {UNASSIGNED, INACTIVE, ACTIVE}

    public static final String BOOLEAN_KEY_SUFFIX_FOR_DOWNLOADED_ONCE = " ONCE DOWNLOADED";

    private static final String TAG = Unit.class.getSimpleName();
    private static final List<Unit> CREATED_UNITS = new ArrayList<>();
    private static final int RESOURCE_ID_FOR_LOCKED = R.drawable.unit_locked;
    private static final int RESOURCE_ID_FOR_DOWNLOAD = R.drawable.unit_download;
    private static final int RESOURCE_ID_FOR_UPDATE = R.drawable.unit_update;
    private static final String TAG_SUFFIX_FOR_STATE_INDICATOR = " STATE INDICATOR";
    private static final String RESOURCE_FILE_NAME_SUFFIX_FOR_INACTIVE_UNITS = "_inactive";
    private static final String PATH_FORMAT_FOR_STUDENT_BOOK_THUMBNAIL = "/%d/%d/wkcover.png";
    private static final String PATH_FORMAT_FOR_STORYBOOK_THUMBNAIL = "/%d/%d/stcover.png";
    private static final float TITLE_NAME_MULTIPLIED_BY = 1.2f;
    private static final String NAME_PREFIX = "  Unit ";

    private Level level;
    private int zeroBasedIndex;
    private String titleName;
    private List<Word> words;
    private List<ResourceFile> resourceFiles;
    private ActivationState activationState;
    private ImageView imageView;

    /**
     * Only indexes 0 to 9 are accepted, because each has its own title string; others throw
     * IllegalArgumentException after the level check. Unit 0 starts ACTIVE, while every other unit
     * keeps a null activation state until setState is called.
     */
    private Unit(Level level, int zeroBasedIndex) {
        if (level.getCardinal() < 0 || zeroBasedIndex < 0)
            throw new IllegalArgumentException("level = " + level + ", zeroBasedIndex = " + zeroBasedIndex);

        this.level = level;
        this.zeroBasedIndex = zeroBasedIndex;
        switch (this.zeroBasedIndex) {
            case 0:
                this.activationState = ActivationState.ACTIVE;
                this.titleName = Global.getStringResource(R.string.unit1_title);
                break;
            case 1:
                this.titleName = Global.getStringResource(R.string.unit2_title);
                break;
            case 2:
                this.titleName = Global.getStringResource(R.string.unit3_title);
                break;
            case 3:
                this.titleName = Global.getStringResource(R.string.unit4_title);
                break;
            case 4:
                this.titleName = Global.getStringResource(R.string.unit5_title);
                break;
            case 5:
                this.titleName = Global.getStringResource(R.string.unit6_title);
                break;
            case 6:
                this.titleName = Global.getStringResource(R.string.unit7_title);
                break;
            case 7:
                this.titleName = Global.getStringResource(R.string.unit8_title);
                break;
            case 8:
                this.titleName = Global.getStringResource(R.string.unit9_title);
                break;
            case 9:
                this.titleName = Global.getStringResource(R.string.unit10_title);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Equality is by level and index, so this keeps the registry free of duplicates even if
        // the constructor is reached outside getInstance.
        if (!CREATED_UNITS.contains(this))
            CREATED_UNITS.add(this);
    }

    @Override
    public int hashCode() {
        // Derived from toString, which holds the level name and index, so units that are equal by
        // level and index also hash alike.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object != null && object instanceof Unit) {
            Unit comparee = (Unit) object;
            equals = this.equals(comparee.level, comparee.zeroBasedIndex);
        }

        return equals;
    }

    public boolean equals(Level level, int zeroBasedIndex)  {
        // Levels are compared by reference, not by equals.
        return (this.level == level && this.zeroBasedIndex == zeroBasedIndex);
    }

    @Override
    public String toString() {
        // For zeroBasedIndex 4 this gives the level name followed by "  Unit 5". It also prefixes
        // the SharedPreferences key read in getResourcesState, so changing the format changes
        // which stored flag is read.
        return level.getName() + NAME_PREFIX + (zeroBasedIndex + 1);
    }

    public Level getLevel() {
        return level;
    }

    public int getZeroBasedIndex() {
        return zeroBasedIndex;
    }

    /**
     * Provides a text to use in the key of the corresponding button or the title of the content panel.
     *
     * @return  the title of this Unit object such as "Level 2  Unit 5  Progress".
     *          The characters following the prefixes "Level " and "Unit " are in red, and the titleName part is big and black.
     */
    public Spannable getTitle() {
        // The result is toString, two spaces, then titleName; the spans below are located in this
        // string by searching for text.
        String title = this.toString() + "  " + titleName;
        Spannable spannableTitle = new SpannableString(title);
        ForegroundColorSpan levelColorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan unitColorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(Color.BLACK);
        RelativeSizeSpan bigSizeSpan = new RelativeSizeSpan(TITLE_NAME_MULTIPLIED_BY);

        int rangeStart = title.indexOf("Level ");
        // Colours exactly one character after "Level ", such as the "2" in "Level 2".
        if (rangeStart >= 0)
            spannableTitle.setSpan(levelColorSpan, rangeStart + "Level ".length(), rangeStart + "Level ".length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        else
            Log.w(TAG, "Check out the unit title \"" + title + "\".");

        rangeStart = title.indexOf(NAME_PREFIX);
        // The span length follows the printed unit number: one character for units 1 to 9, and two
        // characters for unit 10.
        if (rangeStart >= 0)
            spannableTitle.setSpan(unitColorSpan, rangeStart + NAME_PREFIX.length(), rangeStart + NAME_PREFIX.length() + String.valueOf(zeroBasedIndex + 1).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        else
            Log.w(TAG, "Check out the unit title \"" + title + "\".");

        // indexOf finds the first occurrence, so the spans land on an earlier match if the title
        // text also appears in the level or unit part.
        rangeStart = title.indexOf(titleName);
        if (rangeStart >= 0) {
            spannableTitle.setSpan(titleColorSpan, rangeStart, rangeStart + titleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableTitle.setSpan(bigSizeSpan, rangeStart, rangeStart + titleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else
            Log.w(TAG, "Check out the unit title \"" + title + "\".");

        return spannableTitle;
    }

    /**
     * Retrieves the activation state of this Unit object.
     *
     * @return  ActivationState.ACTIVE if this Unit object is activated; ActivationState.INACTIVE
     *               if it is not; ActivationState.UNASSIGNED or null if it wasn't assigned by the
     *               time it was called.
     */
    public ActivationState getActivationState() {
        return this.activationState;
    }

    /**
     * Sets this unit's activation state. The first unit always stays active.
     *
     * @param   context     the Context object needed to get the Drawable object for the proper
     *                          state indicators.
     * @param   activationState   the new state of this Unit.
     */
    public void setState(Context context, ActivationState activationState) {
        // Unit 0 ignores the requested state and always stays ACTIVE, but the button is still
        // redrawn.
        if (this.zeroBasedIndex != 0) {
            this.activationState = activationState;
        }
        updateButtonDrawable(context);
    }

    /**
     * Returns the state of the resource files of this Unit object.
     *
     * @return  ResourcesState.UNASSIGNED if the resource files were not assigned to this Unit
     *          object; ResourcesState.MISSING if at least one resource file belonging to this Unit
     *          object is missing and the unit was never downloaded before (NEEDS_UPDATE if it was);
     *          ResourcesState.NEEDS_UPDATE if a resource file belonging to this Unit object is NOT
     *          missing, but at least one needs an update; and ResourcesState.UP_TO_DATE otherwise.
     */
    public synchronized ResourcesState getResourcesState() {
        // Synchronized because it iterates resourceFiles and reads SharedPreferences while the
        // states may be changing.
        ResourcesState result = ResourcesState.UNASSIGNED;

        if (resourceFiles != null) {
            SharedPreferences prefs = Global.getSharedPreferences();
            boolean downloadedOnce = prefs.getBoolean(this.toString() + BOOLEAN_KEY_SUFFIX_FOR_DOWNLOADED_ONCE, false);
            boolean atLeastOneNeedsUpdate = false;
            for (ResourceFile resourceFile : resourceFiles) {
                switch(resourceFile.getState()) {
                    case MISSING:
                        // A single missing file ends the scan. If the unit was downloaded before,
                        // the missing file is reported as an update rather than a fresh download.
                        if (downloadedOnce)
                            return ResourcesState.NEEDS_UPDATE;
                        else
                            return ResourcesState.MISSING;
                    case NEEDS_UPDATE:
                        atLeastOneNeedsUpdate = true;
                        break;
                    case UP_TO_DATE:
                    default:
                        break;
                }
            }
            result = atLeastOneNeedsUpdate ? ResourcesState.NEEDS_UPDATE : ResourcesState.UP_TO_DATE;
        }
        return result;
    }

    @NonNull
    public List<ResourceFile> getResourceFiles() {
        // Creates the list on first use and returns the field itself, so additions made through it
        // skip the duplicate check in addResourceFile.
        if (resourceFiles == null)
            resourceFiles = new ArrayList<>();
        return resourceFiles;
    }

    /**
     * Returns all resource files of the ContentType "true" in the given contentType parameter.
     * For STORYBOOK and STUDENT_BOOK the result is sorted by file name, for AUDIO by index.
     *
     * @param   contentType The ContentType(s) of resource files to retrieve; two or more possible if they use OR, i.e. ContentType.STORYBOOK | ContentType.AUDIO
     * @return  A List containing resource files that match the given contentType, or null if this
     *              unit had no resource files at all.
     */
    @Nullable
    public List<ResourceFile> getResourceFiles(ContentType contentType) {
        List<ResourceFile> matchingResourceFiles = null;
        if (this.resourceFiles != null) {
            matchingResourceFiles = new ArrayList<>();
            for (ResourceFile resourceFile : this.resourceFiles) {
                int contentTypeValue = resourceFile.getContentTypeFlag();
                // The content type is a bit mask, and a file matches if it shares any bit with it.
                // For example, STORYBOOK | AUDIO selects both kinds.
                if ((contentType.getCardinal() & contentTypeValue) > 0)
                    matchingResourceFiles.add(resourceFile);
            }
            // Sorting only happens when the argument is exactly one of these constants; combined
            // masks keep insertion order.
            if (contentType == ContentType.STORYBOOK || contentType == ContentType.STUDENT_BOOK) {
                Collections.sort(matchingResourceFiles, new Comparator<ResourceFile>() {
                    @Override
                    public int compare(ResourceFile resourceFile1, ResourceFile resourceFile2) {
                        final String FILE_NAME1 = FilenameUtils.getName(resourceFile1.getPath());
                        final String FILE_NAME2 = FilenameUtils.getName(resourceFile2.getPath());
                        return FILE_NAME1.compareToIgnoreCase(FILE_NAME2);
                    }
                });
            } else if (contentType == ContentType.AUDIO) {
                Collections.sort(matchingResourceFiles, new Comparator<ResourceFile>() {
                    @Override
                    public int compare(ResourceFile resourceFile1, ResourceFile resourceFile2) {
                        // Every file selected under AUDIO must be an AudioResourceFile, or sorting
                        // throws.
                        if (!(resourceFile1 instanceof AudioResourceFile) || !(resourceFile2 instanceof AudioResourceFile))
                            throw new RuntimeException("resourceFiles contain non-AudioResourceFile(s)!");
                        final int INDEX1 = ((AudioResourceFile)resourceFile1).getIndex();
                        final int INDEX2 = ((AudioResourceFile)resourceFile2).getIndex();

                        // Explicit comparison instead of subtraction, so large indexes cannot
                        // overflow the result.
                        return (INDEX1 < INDEX2) ? -1 : (INDEX1 > INDEX2) ? 1 : 0;
                    }
                });
            }
        }
        return matchingResourceFiles;
    }

    public List<Word> getWords() {
        return words;
    }

    public void addWord(Word word) {
        if (words == null)
            words = new ArrayList<>();

        if (words.contains(word)) {
            int index = words.indexOf(word);
            Word wordInList = words.get(index);
            if (!wordInList.equalsByAllProperties(word)) {
                Log.e(TAG, this + " already has Word " + word + " which does NOT match the new word!");
            }
        } else {
            words.add(word);
        }
    }

    public void addResourceFile(ResourceFile resourceFile) {
        if (resourceFiles == null)
            resourceFiles = new ArrayList<>();
        if (resourceFiles.contains(resourceFile))
            Log.w(TAG, this.toString() + " already has " + resourceFile.toString() + "!");
        else
            resourceFiles.add(resourceFile);
    }

    /**
     * Replaces the given replacee ResourceFile object with the given replacer object.
     *
     * @param   replacee    the ResourceFile object to be replaced.
     * @param   replacer    the ResourceFile object that will replace the replacee object.
     */
    public void replaceResourceFile(ResourceFile replacee, ResourceFile replacer) {
        // If no file was ever added, the call does nothing and the replacer is dropped. A replacee
        // that is not found leads to the replacer being appended.
        if (resourceFiles != null) {
            final int INDEX_OF_REPLACEE = resourceFiles.indexOf(replacee);
            if (INDEX_OF_REPLACEE >= 0)
                resourceFiles.set(INDEX_OF_REPLACEE, replacer);
            else {
                Log.w(TAG, replacee.toString() + " doesn't exist in " + this.toString() + "; adding " + replacer.toString() + " to the end.");
                resourceFiles.add(replacer);
            }
        }
    }

    /**
     * Retrieves the total size of resource files belonging to this object.
     *
     * @return  the total size of resource files belonging to this object.
     */
    public long getTotalResourceFileSize() {
        long resultSize = 0;
        if (resourceFiles != null) {
            for (ResourceFile resourceFile : resourceFiles) {
                // Sums the remote size of every file whatever its state;
                // getResourceFileSizeToDownload counts only files that are not UP_TO_DATE.
                resultSize += resourceFile.getRemoteFileSize();
            }
        }
        return resultSize;
    }

    /**
     * Retrieves the number of resource files to download if the user decides to download all
     * resource files of this Unit object. This obviously excludes the resource files that are
     * already in the local storage.
     *
     * @return  the number of resource files to download.
     */
    public int getResourceFileCountToDownload() {
        int result = 0;
        if (resourceFiles != null) {
            for (ResourceFile resourceFile : resourceFiles) {
                // Counts both missing files and files needing an update.
                if (resourceFile.getState() != ResourceFile.State.UP_TO_DATE)
                    ++result;
            }
        }
        return result;
    }

    /**
     * Retrieves the total size of resource files of this Unit object that need to be downloaded; ones that already exist have a state of UP_TO_DATE.
     * It includes all files to be newly added and replaced.
     *
     * @return  the total size of resource files of this Unit object that need to be downloaded.
     */
    public long getResourceFileSizeToDownload() {
        long resultSize = 0;
        if (resourceFiles != null) {
            for (ResourceFile resourceFile : resourceFiles) {
                if (resourceFile.getState() != ResourceFile.State.UP_TO_DATE)
                    resultSize += resourceFile.getRemoteFileSize();
            }
        }
        return resultSize;
    }

    /**
     * Gets the resource ID of the appropriate image resource based on the state(s) of this object.
     *
     * @param   context     the Context object needed to get the Drawable object for the proper
     *                          state indicators.
     * @return  the resource ID of the appropriate image resource based on the state(s) of this object.
     */
    public int getButtonResourceId(Context context) {
        StringBuilder resourceFileName = new StringBuilder();

        // Locale.ENGLISH keeps the lowercase drawable name independent of the device locale.
        resourceFileName.append(this.level.name().toLowerCase(Locale.ENGLISH));
        // For zeroBasedIndex 4 this appends "5", followed by "_inactive" when the unit is not
        // active or has no usable resources.
        resourceFileName.append(String.valueOf(zeroBasedIndex + 1));
        ActivationState activationState = this.getActivationState();

        ResourcesState resourceState = getResourcesState();
        if (activationState != ActivationState.ACTIVE || resourceState == ResourcesState.MISSING || resourceState == ResourcesState.UNASSIGNED)
            resourceFileName.append(RESOURCE_FILE_NAME_SUFFIX_FOR_INACTIVE_UNITS);

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has this name.
        return resources.getIdentifier(resourceFileName.toString(), "drawable", context.getPackageName());
    }

    /**
     * Changes the drawable of the given ImageView depending on the availability of the resources and the past activities of this Unit instance.
     *
     * @param   context     the Context object needed to retrieve the resources.
     * @param   imageView   the ImageView object whose drawable to be changed depending on the availability of the resources and the past activities of this Unit instance.
     */
    public void updateButtonDrawable(Context context, ImageView imageView) {
        // Remembers the view so setState can later redraw it through
        // updateButtonDrawable(Context).
        this.imageView = imageView;

        Resources resources = context.getResources();

        int iconResourceId = this.getButtonResourceId(context);
        Drawable iconDrawable = ResourcesCompat.getDrawable(resources, iconResourceId, null);
        imageView.setImageDrawable(iconDrawable);

        Drawable stateIndicatorDrawable = null;
        Unit.ActivationState activationState = this.getActivationState();

        if (activationState == Unit.ActivationState.ACTIVE) {
            // UP_TO_DATE falls to default and gets no indicator, so any existing indicator is
            // removed below.
            switch (this.getResourcesState()) {
                case MISSING:
                    stateIndicatorDrawable = ResourcesCompat.getDrawable(resources, RESOURCE_ID_FOR_DOWNLOAD, null);
                    break;
                case NEEDS_UPDATE:
                    stateIndicatorDrawable = ResourcesCompat.getDrawable(resources, RESOURCE_ID_FOR_UPDATE, null);
                    break;
                case UNASSIGNED:
                    // UNASSIGNED resource state shouldn't happen if activationState is ACTIVE
                    stateIndicatorDrawable = ResourcesCompat.getDrawable(resources, RESOURCE_ID_FOR_LOCKED, null);
                    Log.w(TAG, this + ": activationState == ACTIVTY resourceState == UNASSIGNED; something's wrong!");
                    break;
                default:
                    break;
            }
        } else if (activationState == null || activationState == Unit.ActivationState.UNASSIGNED) {
            // no state indicator for an unassigned activation state
        } else
            stateIndicatorDrawable = ResourcesCompat.getDrawable(resources, RESOURCE_ID_FOR_LOCKED, null);

        // The tag holds only the unit index, so indicators are told apart only among units sharing
        // one parent layout.
        final String VIEW_TAG = String.valueOf(zeroBasedIndex) + TAG_SUFFIX_FOR_STATE_INDICATOR;
        ImageView stateIndicatorImageView;
        // The button must sit directly in a PercentRelativeLayout; the cast fails otherwise.
        PercentRelativeLayout percentRelativeLayout = (PercentRelativeLayout)imageView.getParent();
        stateIndicatorImageView = (ImageView) getViewWithTag(percentRelativeLayout, VIEW_TAG);

        if (stateIndicatorDrawable == null) {
            // A null drawable means no indicator, so a leftover indicator from an earlier state is
            // removed.
            if (stateIndicatorImageView != null)
                percentRelativeLayout.removeView(stateIndicatorImageView);
        } else {
            // An existing indicator is reused as is; its position is computed only once, when it
            // is created.
            if (stateIndicatorImageView == null) {
                PercentLayoutHelper.PercentLayoutInfo parentLayoutPercentLayoutInfo;
                PercentRelativeLayout.LayoutParams parentRelativeLayoutParams;

                parentRelativeLayoutParams = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();
                parentLayoutPercentLayoutInfo = parentRelativeLayoutParams.getPercentLayoutInfo();

                PercentRelativeLayout.LayoutParams newLayoutParams = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = newLayoutParams.getPercentLayoutInfo();
                percentLayoutInfo.widthPercent = 0.146875f;
                percentLayoutInfo.heightPercent = 0.2611111f;
                // Centres the indicator over the button. For example, a button with
                // leftMarginPercent 0.1 and widthPercent 0.2 gives 0.1 + (0.2 - 0.146875) / 2 =
                // 0.1265625.
                percentLayoutInfo.leftMarginPercent = parentLayoutPercentLayoutInfo.leftMarginPercent + (parentLayoutPercentLayoutInfo.widthPercent - percentLayoutInfo.widthPercent) / 2;
                percentLayoutInfo.topMarginPercent = parentLayoutPercentLayoutInfo.topMarginPercent + (parentLayoutPercentLayoutInfo.heightPercent - percentLayoutInfo.heightPercent) / 2;

                stateIndicatorImageView = new ImageView(context);
                stateIndicatorImageView.setTag(VIEW_TAG);
                percentRelativeLayout.addView(stateIndicatorImageView, newLayoutParams);
            }
            stateIndicatorImageView.setImageDrawable(stateIndicatorDrawable);
        }
    }

    private void updateButtonDrawable(Context context) {
        if (this.imageView != null) {
            updateButtonDrawable(context, this.imageView);
        }
    }

    /**
     * Finds the storybook thumbnail among the resource files of this Unit object.
     *
     * @return  the ResourceFile object that belongs to this Unit object that represents the storybook thumnail image, or null if it is missing.
     */
    public ResourceFile getStorybookThumbnail() {
        // The format uses only the first two arguments and ignores the extra ones. Level cardinal
        // 1 and index 4 give "/2/5/stcover.png", which is compared case-insensitively against the
        // whole path.
        final String STORYBOOK_THUMBNAIL_FILE_NAME = String.format(PATH_FORMAT_FOR_STORYBOOK_THUMBNAIL, level.getCardinal() + 1, zeroBasedIndex + 1, level.getCardinal() + 1, zeroBasedIndex + 1);
        ResourceFile result = null;

        if (this.resourceFiles != null) {
            for (ResourceFile resourceFile : resourceFiles) {
                final String PATH = resourceFile.getPath();
                if (PATH.equalsIgnoreCase(STORYBOOK_THUMBNAIL_FILE_NAME)) {
                    result = resourceFile;
                    break;
                }
            }
            if (result == null)
                Log.w(TAG, "Storybook Thumbnail file is missing!");
        } else {
            // With no resource files at all, every activity is finished and null is returned.
            Global.forceFinishAllActivities();
        }
        return result;
    }

    /**
     * Finds the student book thumbnail among the resource files of this Unit object.
     *
     * @return  the ResourceFile object that belongs to this Unit object that represents the student book thumnail image, or null if it is missing.
     */
    public ResourceFile getStudentBookThumbnail() {
        // The path is built the same way as the storybook one, for example "/2/5/wkcover.png".
        final String STUDENT_BOOK_THUMBNAIL_FILE_NAME = String.format(PATH_FORMAT_FOR_STUDENT_BOOK_THUMBNAIL, level.getCardinal() + 1, zeroBasedIndex + 1, level.getCardinal() + 1, zeroBasedIndex + 1);
        ResourceFile result = null;

        if (this.resourceFiles != null) {
            for (ResourceFile resourceFile : resourceFiles) {
                final String PATH = resourceFile.getPath();
                if (PATH.equalsIgnoreCase(STUDENT_BOOK_THUMBNAIL_FILE_NAME)) {
                    result = resourceFile;
                    break;
                }
            }
        }
        if (result == null)
            Log.w(TAG, "Student book Thumbnail file is missing!");
        return result;
    }

    public String getStringInDownloadProgressDialog() {
        return level.getName() + " | Unit " + String.valueOf(zeroBasedIndex + 1);
    }


    public Drawable getStorybookThumbnailDrawable() {
        final ResourceFile thumbnail = this.getStorybookThumbnail();
        if (thumbnail == null)
            return null;
        String fullyQualifiedPath = thumbnail.getLocalFilePath();
        return Global.decodeBitmap(fullyQualifiedPath);
    }

    public Drawable getStudentBookThumbnailDrawable() {
        final ResourceFile thumbnail = this.getStudentBookThumbnail();
        if (thumbnail == null)
            return null;
        String fullyQualifiedPath = thumbnail.getLocalFilePath();
        return Global.decodeBitmap(fullyQualifiedPath);
    }

    @NonNull
    public static synchronized Unit getInstance(Level level, int zeroBasedIndex) {
        for (Unit unit : CREATED_UNITS) {
            if (unit.equals(level, zeroBasedIndex))
                return unit;
        }
        return new Unit(level, zeroBasedIndex);
    }

    @Nullable
    public static Unit getInstanceByPath(String path) {
        final String TAG = Unit.class.getSimpleName();
        Unit unit;
        // Expects a path without a leading slash that starts with one-based level and unit
        // numbers. For example, "2/5/word/x.png" gives level cardinal 1 and index 4. A leading
        // slash or a non-numeric part makes parseInt throw NumberFormatException.
        String[] slashDelimited = path.split("/", 3);
        if (slashDelimited.length < 2) {
            Log.e(TAG, "\"" + path + "\" doesn't seem to have enough slashes.");
            unit = null;
        } else {
            final int zeroBasedLevelIndex = Integer.parseInt(slashDelimited[0]) - 1;
            final int zeroBasedUnitIndex = Integer.parseInt(slashDelimited[1]) - 1;
            unit = Unit.getInstance(Level.byCardinal(zeroBasedLevelIndex), zeroBasedUnitIndex);
        }
        return unit;
    }

    /**
     * All ten units of the level (the constructor takes indexes 0 to 9), in order, including those
     * that no listed file has created yet, so that Level.setState and Level.deleteFiles reach each.
     */
    @NonNull
    public static List<Unit> getInstancesOfLevel(Level level) {
        List<Unit> result = new ArrayList<>();

        for (int zeroBasedIndex = 0; zeroBasedIndex < 10; ++zeroBasedIndex)
            result.add(getInstance(level, zeroBasedIndex));

        return result;
    }

    /**
     * Searches direct children only, not nested views.
     */
    private static View getViewWithTag(ViewGroup parent, Object tag) {
        if (parent == null) {
            Log.w(TAG, "getViewWithTag: parent is null; returning null.");
            return null;
        }
        if (tag == null)
            return null;

        final int COUNT = parent.getChildCount();
        for (int i = 0; i < COUNT; ++i) {
            View view = parent.getChildAt(i);
            if (tag.equals(view.getTag()))
                return view;
        }
        return null;
    }
}
