/*
 * Represents one creature as a set of resource IDs read from a typed array at fixed indexes,
 * turning them into text only when a getter is given a Context. Photo and icon drawables are found
 * by name, built from the string behind pictureBaseRes. Identity is the numeric id alone. The
 * object crosses process boundaries as a Parcel written and read in one fixed field order.
 */
package com.melviria.creaturesofearthfree.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.melviria.creaturesofearthfree.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceType")
public final class Creature implements Parcelable {

	/**
	 * Used by the platform to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Creature> CREATOR =
			new Parcelable.Creator<Creature>() {
				@Override
				public Creature createFromParcel(Parcel in) {
					return new Creature(in);
				}

				@Override
				public Creature[] newArray(int size) {
					return new Creature[size];
				}
			};

	/**
	 * Sole key for equals and hashCode; two creatures with the same id are equal even if every
	 * other field differs.
	 */
	public final int id;
	@StringRes
	public final int latinNameRes;
	@StringRes
	public final int nameRes;
	@NonNull
	public final CreatureRecord creatureClass;
	@StringRes
	public final int sizeMetricRes;
	@StringRes
	public final int sizeEnglishRes;
	@StringRes
	public final int massMetricRes;
	@StringRes
	public final int massEnglishRes;
	@StringRes
	public final int lifespanRes;
	@StringRes
	public final int distributionRes;
	@StringRes
	public final int nutritionRes;
	@StringRes
	public final int socialRelationsRes;
	@StringRes
	public final int offspringsRes;
	@StringRes
	public final int linkWikipediaRes;
	@StringRes
	public final int pictureBaseRes;
	public final boolean isNew;

	/**
	 * Reads one typed-array row by position: index 0 is the id, 3 the class ordinal, 15 the new
	 * flag, the rest resource IDs. A missing or non-reference entry yields 0.
	 */
	public Creature(@NonNull TypedArray typedArray) {
		id = typedArray.getInt(0, 0);
		latinNameRes = typedArray.getResourceId(1, 0);
		nameRes = typedArray.getResourceId(2, 0);
		// fromIndex turns an out-of-range ordinal into UNKNOWN, so creatureClass is never null
		// after this constructor.
		creatureClass = CreatureRecord.fromIndex(typedArray.getInt(3, 0));
		sizeMetricRes = typedArray.getResourceId(4, 0);
		sizeEnglishRes = typedArray.getResourceId(5, 0);
		massMetricRes = typedArray.getResourceId(6, 0);
		massEnglishRes = typedArray.getResourceId(7, 0);
		lifespanRes = typedArray.getResourceId(8, 0);
		distributionRes = typedArray.getResourceId(9, 0);
		nutritionRes = typedArray.getResourceId(10, 0);
		socialRelationsRes = typedArray.getResourceId(11, 0);
		offspringsRes = typedArray.getResourceId(12, 0);
		linkWikipediaRes = typedArray.getResourceId(13, 0);
		pictureBaseRes = typedArray.getResourceId(14, 0);
		// Only the exact value 1 marks a creature as new; 0, 2 or a missing entry all give false.
		isNew = 1 == typedArray.getInt(15, 0);
	}

	@NonNull
	public CreatureRecord getCreatureClass() {
		return creatureClass;
	}

	/**
	 * The class ordinal, the same number read from typed-array index 3.
	 */
	public int getClassId() {
		return CreatureRecord.ordinalOf(creatureClass);
	}

	@NonNull
	public String getDistribution(@NonNull final Context context) {
		return context.getResources().getString(distributionRes);
	}

	@DrawableRes
	@NonNull
	public List<Integer> getPhotoDrawableIds(@NonNull final Context context) {
		final String pictureBase = getPictureBase(context);
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		final List<Integer> out = new ArrayList<>();

		// Collects img_<base>_01, img_<base>_02, ... until the first missing drawable
		for (int i = 1; i < 100; i++) {
			// With a base of "abc" this tries img_abc_01 up to img_abc_99; %02d pads single
			// digits, so i = 7 gives _07.
			final String resName = String.format(Locale.ENGLISH, "img_%s_%02d", pictureBase, i);
			final int resId = res.getIdentifier(resName, "drawable", packageName);
			// getIdentifier returns 0 for an unknown name, so a missing _02 hides _03 onward, and
			// no _01 gives an empty list.
			if (resId == 0) {
				break;
			}
			out.add(resId);
		}

		return out;
	}

	@NonNull
	public FilterRecord getGroup() {
		return creatureClass.getGroup();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact class rather than instanceof; since Creature is final, the two tests
		// agree.
		if ((obj == null) || (obj.getClass() != Creature.class)) {
			return false;
		}
		Creature other = (Creature) obj;
		return id == other.id;
	}

	@DrawableRes
	public int getIconDrawableId(@NonNull final Context context) {
		final String pictureBase = getPictureBase(context);
		final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		// The icon name is ic_ plus the picture base; the result is 0 when no such drawable
		// exists.
		final String resName = String.format(Locale.ENGLISH, "ic_%s", pictureBase);
		return res.getIdentifier(resName, "drawable", packageName);
	}

	public int getId() {
		return id;
	}

	@NonNull
	public String getLatinName(@NonNull final Context context) {
		return context.getResources().getString(latinNameRes);
	}

	@Override
	public int hashCode() {
		return id;
	}

	@NonNull
	public String getLifespan(@NonNull final Context context) {
		return context.getResources().getString(lifespanRes);
	}

	@NonNull
	public String getLinkWikipedia(@NonNull final Context context) {
		return context.getResources().getString(linkWikipediaRes);
	}

	@NonNull
	public String getMassEnglish(@NonNull final Context context) {
		return context.getResources().getString(massEnglishRes);
	}

	@NonNull
	public String getMassMetric(@NonNull final Context context) {
		return context.getResources().getString(massMetricRes);
	}

	@NonNull
	public String getName(@NonNull final Context context) {
		return context.getResources().getString(nameRes);
	}

	@NonNull
	public String getNrOfOffsprings(@NonNull final Context context) {
		return context.getResources().getString(offspringsRes);
	}

	@NonNull
	public String getNutrition(@NonNull final Context context) {
		return context.getResources().getString(nutritionRes);
	}

	@NonNull
	public final String getPictureBase(@NonNull final Context context) {
		return context.getResources().getString(pictureBaseRes);
	}

	@NonNull
	public String getSizeEnglish(@NonNull final Context context) {
		return context.getResources().getString(sizeEnglishRes);
	}

	@NonNull
	public String getSizeMetric(@NonNull final Context context) {
		return context.getResources().getString(sizeMetricRes);
	}

	@NonNull
	public String getSocialRelations(@NonNull final Context context) {
		return context.getResources().getString(socialRelationsRes);
	}

	public boolean isNew() {
		return isNew;
	}

	@Override
	public String toString() {
		// toString takes no arguments, so it uses the application-wide Context; every getter below
		// resolves through it.
		final Context context = MyApplication.requireContext();

		StringBuilder result = new StringBuilder();
		result.append(Creature.class.getSimpleName() + '{');
		result.append("Id=" + getId() + ", ");
		result.append("\nLatinNameId=" + getLatinName(context) + ", ");
		result.append("\nName=" + getName(context) + ", ");
		result.append("\nClassId=" + getClassId() + ", ");
		result.append("\nClassName=" + getCreatureClass().getName(context) + ", ");
		result.append("\nGroupName=" + getGroup().getName(context) + ", ");
		result.append("\nSizeMetric=" + getSizeMetric(context) + ", ");
		result.append("\nSizeEnglish=" + getSizeEnglish(context) + ", ");
		result.append("\nMassMetric=" + getMassMetric(context) + ", ");
		result.append("\nMassEnglish=" + getMassEnglish(context) + ", ");
		result.append("\nLifespan=" + getLifespan(context) + ", ");
		result.append("\nDistribution=" + getDistribution(context) + ", ");
		result.append("\nNutrition=" + getNutrition(context) + ", ");
		result.append("\nSocialRelations=" + getSocialRelations(context) + ", ");
		result.append("\nNrOfOffsprings=" + getNrOfOffsprings(context) + ", ");
		result.append("\nLinkWikipedia=" + getLinkWikipedia(context) + ", ");
		result.append("\nPictureBase=" + getPictureBase(context) + ", ");
		result.append("\nIconDrawableId=" + getIconDrawableId(context) + ", ");
		result.append("\nFotoDrawableId(0)=" + getPhotoDrawableIds(context).get(0) + ", ");
		result.append("\nIsNew=" + isNew());
		result.append("}");
		return result.toString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field by field;
		// reordering either side scrambles every later field.
		dest.writeInt(id);
		dest.writeInt(latinNameRes);
		dest.writeInt(nameRes);
		// Writes the class ordinal, with -1 standing for a null class.
		dest.writeInt(creatureClass == null ? -1 : creatureClass.ordinal());
		dest.writeInt(sizeMetricRes);
		dest.writeInt(sizeEnglishRes);
		dest.writeInt(massMetricRes);
		dest.writeInt(massEnglishRes);
		dest.writeInt(lifespanRes);
		dest.writeInt(distributionRes);
		dest.writeInt(nutritionRes);
		dest.writeInt(socialRelationsRes);
		dest.writeInt(offspringsRes);
		dest.writeInt(linkWikipediaRes);
		dest.writeInt(pictureBaseRes);
		// isNew travels as one byte, 1 or 0.
		dest.writeByte((byte) (isNew ? 1 : 0));
	}

	public Creature(@NonNull Parcel in) {
		id = in.readInt();
		latinNameRes = in.readInt();
		nameRes = in.readInt();
		int classIndex = in.readInt();
		// -1 maps back to UNKNOWN; any other value is used directly as an index into values(), so
		// sender and receiver need the same constant order.
		creatureClass = classIndex == -1 ? CreatureRecord.UNKNOWN : CreatureRecord.values()[classIndex];
		sizeMetricRes = in.readInt();
		sizeEnglishRes = in.readInt();
		massMetricRes = in.readInt();
		massEnglishRes = in.readInt();
		lifespanRes = in.readInt();
		distributionRes = in.readInt();
		nutritionRes = in.readInt();
		socialRelationsRes = in.readInt();
		offspringsRes = in.readInt();
		linkWikipediaRes = in.readInt();
		pictureBaseRes = in.readInt();
		// Any nonzero byte reads back as true.
		isNew =
				in.readByte() != 0;
	}
}
