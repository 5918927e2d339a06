/*
 * Maps layout resource ids to binding objects, and layout tag strings back to layout resource ids.
 * getDataBinder picks the binding class for a layout id and hands the view and binding component
 * to that class's static bind method. getLayoutId recognises tags of the form "layout/<name>_0"
 * and returns the matching R.layout constant. convertBrIdToString turns a small integer id into
 * its key name from a one-entry table. None of the methods reads or writes instance state, so
 * calls can come in any order.
 */
package android.databinding;

import android.view.View;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityAudioBinding;
import com.torbenix.littlechess.databinding.ActivityLevelBinding;
import com.torbenix.littlechess.databinding.ActivitySignInBinding;
import com.torbenix.littlechess.databinding.ActivitySplashBinding;
import com.torbenix.littlechess.databinding.ActivityStorybookBinding;
import com.torbenix.littlechess.databinding.ActivityStudentBookBinding;
import com.torbenix.littlechess.databinding.ActivityUnitBinding;
import com.torbenix.littlechess.databinding.ActivityVideoBinding;
import com.torbenix.littlechess.databinding.ActivityWordBinding;
import com.torbenix.littlechess.databinding.AlertDialogBinding;
import com.torbenix.littlechess.databinding.AudioListItemBinding;
import com.torbenix.littlechess.databinding.AudioListItemSelectedBinding;
import com.torbenix.littlechess.databinding.DownloadProgressDialogBinding;
import com.torbenix.littlechess.databinding.LevelABinding;
import com.torbenix.littlechess.databinding.LevelBBinding;
import com.torbenix.littlechess.databinding.LevelCBinding;
import com.torbenix.littlechess.databinding.LevelHeaderBinding;
import com.torbenix.littlechess.databinding.OptionsBinding;
import com.torbenix.littlechess.databinding.RemoteBinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelABinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelBBinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelCBinding;
import com.torbenix.littlechess.databinding.Word10Binding;
import com.torbenix.littlechess.databinding.Word11Binding;
import com.torbenix.littlechess.databinding.Word12Binding;
import com.torbenix.littlechess.databinding.Word13Binding;
import com.torbenix.littlechess.databinding.Word14Binding;
import com.torbenix.littlechess.databinding.Word15Binding;
import com.torbenix.littlechess.databinding.Word16Binding;
import com.torbenix.littlechess.databinding.Word1Binding;
import com.torbenix.littlechess.databinding.Word2Binding;
import com.torbenix.littlechess.databinding.Word3Binding;
import com.torbenix.littlechess.databinding.Word4Binding;
import com.torbenix.littlechess.databinding.Word6Binding;
import com.torbenix.littlechess.databinding.Word7Binding;
import com.torbenix.littlechess.databinding.Word8Binding;
import com.torbenix.littlechess.databinding.WordEndingDialogBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  /**
   * Holds no fields, so every instance behaves the same and one instance can serve any number of
   * lookups.
   */
  public DataBinderMapper() {
  }

  /**
   * Returns the binding for a single root view. The layoutId is matched against the R.layout
   * constants listed below; for example, R.layout.word3 leads to Word3Binding.bind(view,
   * bindingComponent), whose result is returned unchanged. Any id with no case, including 0, gives
   * null, so callers must check the result before using it.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      // Each case returns at once, so there is no fall-through between cases. The labels must be
      // compile-time constants for the switch to compile, which R.layout fields are.
      case  R.layout.activity_audio: {
        return ActivityAudioBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_level: {
        return ActivityLevelBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_sign_in: {
        return ActivitySignInBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_splash: {
        return ActivitySplashBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_storybook: {
        return ActivityStorybookBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_student_book: {
        return ActivityStudentBookBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_unit: {
        return ActivityUnitBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_video: {
        return ActivityVideoBinding.bind(view, bindingComponent);
      }
      case  R.layout.activity_word: {
        return ActivityWordBinding.bind(view, bindingComponent);
      }
      case  R.layout.alert_dialog: {
        return AlertDialogBinding.bind(view, bindingComponent);
      }
      case  R.layout.audio_list_item: {
        return AudioListItemBinding.bind(view, bindingComponent);
      }
      case  R.layout.audio_list_item_selected: {
        return AudioListItemSelectedBinding.bind(view, bindingComponent);
      }
      case  R.layout.download_progress_dialog: {
        return DownloadProgressDialogBinding.bind(view, bindingComponent);
      }
      case  R.layout.level_a: {
        return LevelABinding.bind(view, bindingComponent);
      }
      case  R.layout.level_b: {
        return LevelBBinding.bind(view, bindingComponent);
      }
      case  R.layout.level_c: {
        return LevelCBinding.bind(view, bindingComponent);
      }
      case  R.layout.level_header: {
        return LevelHeaderBinding.bind(view, bindingComponent);
      }
      case  R.layout.options: {
        return OptionsBinding.bind(view, bindingComponent);
      }
      case  R.layout.remote: {
        return RemoteBinding.bind(view, bindingComponent);
      }
      case  R.layout.unit_background_level_a: {
        return UnitBackgroundLevelABinding.bind(view, bindingComponent);
      }
      case  R.layout.unit_background_level_b: {
        return UnitBackgroundLevelBBinding.bind(view, bindingComponent);
      }
      case  R.layout.unit_background_level_c: {
        return UnitBackgroundLevelCBinding.bind(view, bindingComponent);
      }
      case  R.layout.word1: {
        return Word1Binding.bind(view, bindingComponent);
      }
      case  R.layout.word10: {
        return Word10Binding.bind(view, bindingComponent);
      }
      case  R.layout.word11: {
        return Word11Binding.bind(view, bindingComponent);
      }
      case  R.layout.word12: {
        return Word12Binding.bind(view, bindingComponent);
      }
      case  R.layout.word13: {
        return Word13Binding.bind(view, bindingComponent);
      }
      case  R.layout.word14: {
        return Word14Binding.bind(view, bindingComponent);
      }
      case  R.layout.word15: {
        return Word15Binding.bind(view, bindingComponent);
      }
      case  R.layout.word16: {
        return Word16Binding.bind(view, bindingComponent);
      }
      case  R.layout.word2: {
        return Word2Binding.bind(view, bindingComponent);
      }
      case  R.layout.word3: {
        return Word3Binding.bind(view, bindingComponent);
      }
      case  R.layout.word4: {
        return Word4Binding.bind(view, bindingComponent);
      }
      case  R.layout.word6: {
        return Word6Binding.bind(view, bindingComponent);
      }
      case  R.layout.word7: {
        return Word7Binding.bind(view, bindingComponent);
      }
      case  R.layout.word8: {
        return Word8Binding.bind(view, bindingComponent);
      }
      case  R.layout.word_ending_dialog: {
        return WordEndingDialogBinding.bind(view, bindingComponent);
      }
    }
    // Reached only when layoutId matched none of the cases above.
    return null;
  }

  /**
   * Overload for layouts bound from several root views. It returns null for every input, so no
   * layout gets a binding through this path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Converts a view tag into its layout resource id, with 0 meaning no match. A recognised tag is
   * "layout/", then the layout name, then "_0": "layout/options_0" gives R.layout.options. Any
   * other string, including the same name with a different suffix, gives 0.
   */
  int getLayoutId(String tag) {
    // This guard must come first, because calling hashCode() on a null tag would throw
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Switching on String.hashCode() narrows the tag to at most one candidate in a single jump.
    // Each case then confirms it with equals, because two different strings can share a hash code.
    // The case constants are the hash codes of the exact tag strings, so renaming a layout or
    // changing a tag means updating both the constant and the string.
    switch(tag.hashCode()) {
      case -2063308804: {
        if(tag.equals("layout/unit_background_level_a_0")) {
          return  R.layout.unit_background_level_a;
        }
        // The break sends a tag whose hash matches but whose text differs out of the switch to the
        // final return 0, instead of falling into the next case.
        break;
      }
      // Neighbouring constants in the level tags differ by 961, which is 31 squared.
      // String.hashCode weights each char by a power of 31, and the letter that changes sits three
      // chars from the end. So "a" to "b" adds 1 × 961: -2063308804 + 961 = -2063307843.
      case -2063307843: {
        if(tag.equals("layout/unit_background_level_b_0")) {
          return  R.layout.unit_background_level_b;
        }
        break;
      }
      case -2063306882: {
        if(tag.equals("layout/unit_background_level_c_0")) {
          return  R.layout.unit_background_level_c;
        }
        break;
      }
      case -2020831905: {
        if(tag.equals("layout/word10_0")) {
          return  R.layout.word10;
        }
        break;
      }
      // word10 through word16 follow the same 961 step, since only the digit three chars from the
      // end changes: -2020831905 + 961 = -2020830944.
      case -2020830944: {
        if(tag.equals("layout/word11_0")) {
          return  R.layout.word11;
        }
        break;
      }
      case -2020829983: {
        if(tag.equals("layout/word12_0")) {
          return  R.layout.word12;
        }
        break;
      }
      case -2020829022: {
        if(tag.equals("layout/word13_0")) {
          return  R.layout.word13;
        }
        break;
      }
      case -2020828061: {
        if(tag.equals("layout/word14_0")) {
          return  R.layout.word14;
        }
        break;
      }
      case -2020827100: {
        if(tag.equals("layout/word15_0")) {
          return  R.layout.word15;
        }
        break;
      }
      case -2020826139: {
        if(tag.equals("layout/word16_0")) {
          return  R.layout.word16;
        }
        break;
      }
      case -1851378003: {
        if(tag.equals("layout/activity_sign_in_0")) {
          return  R.layout.activity_sign_in;
        }
        break;
      }
      case -1746053410: {
        if(tag.equals("layout/level_header_0")) {
          return  R.layout.level_header;
        }
        break;
      }
      case -1516390870: {
        if(tag.equals("layout/options_0")) {
          return  R.layout.options;
        }
        break;
      }
      case -1240832740: {
        if(tag.equals("layout/activity_audio_0")) {
          return  R.layout.activity_audio;
        }
        break;
      }
      // level_a, level_b and level_c step by 961 for the same reason: -722783246 + 961 =
      // -722782285.
      case -722783246: {
        if(tag.equals("layout/level_a_0")) {
          return  R.layout.level_a;
        }
        break;
      }
      case -722782285: {
        if(tag.equals("layout/level_b_0")) {
          return  R.layout.level_b;
        }
        break;
      }
      case -722781324: {
        if(tag.equals("layout/level_c_0")) {
          return  R.layout.level_c;
        }
        break;
      }
      case -716593628: {
        if(tag.equals("layout/activity_storybook_0")) {
          return  R.layout.activity_storybook;
        }
        break;
      }
      case -509791926: {
        if(tag.equals("layout/activity_level_0")) {
          return  R.layout.activity_level;
        }
        break;
      }
      case -126793599: {
        if(tag.equals("layout/activity_video_0")) {
          return  R.layout.activity_video;
        }
        break;
      }
      case 392410665: {
        if(tag.equals("layout/activity_student_book_0")) {
          return  R.layout.activity_student_book;
        }
        break;
      }
      // The single-digit word tags also step by 961 per digit. word4 to word6 is two steps:
      // 489005494 + 2 × 961 = 489007416. That gap matches the absence of a word5 case.
      case 489002611: {
        if(tag.equals("layout/word1_0")) {
          return  R.layout.word1;
        }
        break;
      }
      case 489003572: {
        if(tag.equals("layout/word2_0")) {
          return  R.layout.word2;
        }
        break;
      }
      case 489004533: {
        if(tag.equals("layout/word3_0")) {
          return  R.layout.word3;
        }
        break;
      }
      case 489005494: {
        if(tag.equals("layout/word4_0")) {
          return  R.layout.word4;
        }
        break;
      }
      case 489007416: {
        if(tag.equals("layout/word6_0")) {
          return  R.layout.word6;
        }
        break;
      }
      case 489008377: {
        if(tag.equals("layout/word7_0")) {
          return  R.layout.word7;
        }
        break;
      }
      case 489009338: {
        if(tag.equals("layout/word8_0")) {
          return  R.layout.word8;
        }
        break;
      }
      case 573601497: {
        if(tag.equals("layout/download_progress_dialog_0")) {
          return  R.layout.download_progress_dialog;
        }
        break;
      }
      case 664797824: {
        if(tag.equals("layout/activity_unit_0")) {
          return  R.layout.activity_unit;
        }
        break;
      }
      case 723232390: {
        if(tag.equals("layout/activity_word_0")) {
          return  R.layout.activity_word;
        }
        break;
      }
      case 1285608449: {
        if(tag.equals("layout/alert_dialog_0")) {
          return  R.layout.alert_dialog;
        }
        break;
      }
      case 1408220727: {
        if(tag.equals("layout/audio_list_item_0")) {
          return  R.layout.audio_list_item;
        }
        break;
      }
      case 1573928931: {
        if(tag.equals("layout/activity_splash_0")) {
          return  R.layout.activity_splash;
        }
        break;
      }
      case 1733975996: {
        if(tag.equals("layout/remote_0")) {
          return  R.layout.remote;
        }
        break;
      }
      case 1983634789: {
        if(tag.equals("layout/audio_list_item_selected_0")) {
          return  R.layout.audio_list_item_selected;
        }
        break;
      }
      case 1998759329: {
        if(tag.equals("layout/word_ending_dialog_0")) {
          return  R.layout.word_ending_dialog;
        }
        break;
      }
    }
    // Reached both for tags whose hash matches no case and for hash collisions that failed the
    // equals check.
    return 0;
  }

  /**
   * Looks up a key name by index in InnerBrLookup.sKeys. With the single entry present, id 0
   * returns "_all", and any other id, such as 1 or -1, returns null instead of throwing.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked, because a negative or too-large index would otherwise raise
    // ArrayIndexOutOfBoundsException. The upper bound follows the array length, so adding entries
    // needs no change here.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Nested holder, so the key array is built only when convertBrIdToString first touches this
   * class.
   */
  private static class InnerBrLookup {
    /**
     * The position of each entry is its id, so any new key must be appended, never inserted, or
     * existing ids would map to the wrong names.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
